/*
 * Keeps one UDP socket to the server given by InfoUtil, with two worker threads that share it. A
 * receive thread turns each datagram into an app broadcast, and a send thread drains a shared
 * packet queue; when nothing is queued for KEEP_ALIVE_INTERVAL, it sends a keep-alive instead.
 * Callers build packets with the getPacket overloads and queue them with send(). start() needs an
 * available network, and shutdown() stops both threads and closes the socket. On the wire, a
 * leading byte of 0 marks a UdpPayLoad in JSON form and a leading byte of 1 marks raw data.
 */
package com.brilevik.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.brilevik.domain.msg.BaseMsg;
import com.brilevik.domain.msg.UKeepAliveMsg;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.util.TextUtils;

/**
 *
 * @description UDP数据传输核心类，该类对外开放发送、接收、UDP状态控制的相关操作
 *
 */
public class UDPCore {
	
	private static final String TAG = "UDP数据传输核心类";
	
	/**
	 * Created eagerly when the class loads. The constructor is private, so getInstance() always
	 * returns this object.
	 */
	public static UDPCore instance = new UDPCore();
	
	public static UDPCore getInstance(){
		return instance;
	}
	
	/**
	 * 29 * 1000 = 29000 ms. It is the longest time the send loop waits on an empty queue, so it is
	 * also the heartbeat period while idle.
	 */
	public static final long KEEP_ALIVE_INTERVAL = 29 * 1000L;
	
	private Future<Void> sendFuture;
	
	private Future<Void> receiveFuture;
	
	private ExecutorService sendService;
	
	private ExecutorService receiveService;
	
	private DatagramSocket socket;
	
	/**
	 * FIFO queue of outgoing packets and the monitor that send() notifies and the send loop waits
	 * on. Every access is synchronized on it. shutdown() does not clear it, so packets left here
	 * are sent by the next start's loop.
	 */
	private List<DatagramPacket> packs = new ArrayList<DatagramPacket>();
	
	private UDPCore(){}
	
	private String packageName;
	
	/**
	 * Volatile because both worker loops poll it while shutdown(), run on another thread, clears
	 * it.
	 */
	private volatile boolean started = false;
	
	private boolean stopping = false;
	
	/**
	 * Consecutive send failures, reset to 0 by every successful send.
	 */
	private int errorCount = 0;
	
	/**
	 * Time in ms of the last successful send, or 0 until one succeeds.
	 */
	private long lastSent = 0;
	
	/**
	 * True only when an active network exists and reports itself available. Any exception, such as
	 * a missing application context, gives false.
	 */
	private boolean isNetworkAvailable()
    {
        try
        {
            ConnectivityManager cm =
                    (ConnectivityManager) InfoUtil.getApp()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNI = cm.getActiveNetworkInfo();

            if (activeNI != null)
            {
                return activeNI.isAvailable();
            }
        }
        catch(Exception e){}

        return false;
    }

    /**
     * Looks the name up only while it is empty. On failure it stays empty, and broadcast() then
     * sends intents without a target package.
     */
    private void getPackageName(){
    	if(TextUtils.isEmpty(packageName)){
    		try {
				packageName = InfoUtil.getApp().getPackageName();
			} catch (Exception e) {}
    	}
    }
    
    /**
     * Starts the receive and send threads only when a network is available; without one it shuts
     * them down. If the threads already exist, it only logs.
     */
    public void start() throws Exception{
    	// Fills packageName before the receive thread can call broadcast().
    	this.getPackageName();
    	if(!this.isNetworkAvailable()){
    		this.shutdown();
    	}else{
    		this.started = true;
    		if(this.receiveService != null){
    			LogUtil.d(
						TAG,
        				"服务已经启动"
    				);
    		}else{
    			LogUtil.d(
						TAG,
        				"正在启动长连接服务"
    				);
    			// The socket is made before either thread runs, and both loops use this run's
    			// socket. shutdown() closes it, which ends these loops even after a later start().
    			final DatagramSocket socket = this.socket = new DatagramSocket();
    			this.receiveService = Executors.newSingleThreadExecutor();
    	    	this.receiveFuture = this.receiveService.submit(new Callable<Void>() {
    				
    				@Override
    				public Void call() throws Exception {
    					// One keep-alive goes out before listening starts. A failure here is only
    					// logged.
    					try{
    						socket.send(getKeepAlivePacket());
    					}
    					catch(Exception e){
    						LogUtil.d(TAG, e);
    					}
    					// Runs until shutdown() clears started or closes the socket. A failed receive
    					// is logged and listening continues.
    					while(started && !socket.isClosed()){
    						try{
    							LogUtil.d(TAG, "开始监听......");
    							// New 548-byte zeroed buffer per datagram. A longer datagram is
    							// cut to 548 bytes by DatagramSocket.receive.
    							DatagramPacket data = new DatagramPacket(new byte[548], 548);
    							socket.receive(data);
    							LogUtil.d(TAG, "收到数据包");
    							broadcast(data);
    						}catch(Exception e){
    							LogUtil.d(TAG, e);
    						}
    					}
    					return null;
    				}
    			});
    	    	
    	    	this.sendService = Executors.newSingleThreadExecutor();
    	    	this.sendFuture = this.sendService.submit(new Callable<Void>() {

    				@Override
    				public Void call() throws Exception {
    					while(started && !socket.isClosed()){
    						DatagramPacket data = null;
    						// Waits only when the queue is empty, and send() ends the wait early.
    						// If the queue is still empty after a timeout or interrupt, data stays
    						// null and a heartbeat is sent, e.g. nothing queued for 29 s gives one
    						// keep-alive.
    						synchronized (packs) {
    							if(packs.size() == 0){
    								try{packs.wait(KEEP_ALIVE_INTERVAL);}catch(Exception e){
    									LogUtil.d(TAG, e);
    								}
    							}
    							if(packs.size() > 0){
    								data = packs.remove(0);
    								LogUtil.d(TAG, "发出数据包");
    							}
							}
    						if(data == null){
    							data = getKeepAlivePacket();
    							LogUtil.d(TAG, "发出心跳包");
    						}
							try{
								socket.send(data);
								errorCount = 0;
								lastSent = System.currentTimeMillis();
							}catch(Exception e){
								LogUtil.d(TAG, e);
								// shutdown() closed this run's socket: the loop ends without
								// counting against a later run or stopping it.
								if(socket.isClosed()){
									break;
								}
								//连续发送失败超过3次则停止服务
								errorCount ++;
								// For example, four failures in a row raise errorCount to 4, which
								// is greater than 3, so the service shuts itself down from this
								// thread.
								if(errorCount > 3){
									errorCount = 0;
									shutdown();
									break;
								}
							}
    					}
    					return null;
    				}
    			});
    		}
    	}
    }

    /**
     * Always stops first, so a fresh socket and threads are made if the network is available.
     */
    public void restart() throws Exception{
    	this.shutdown();
    	this.start();
    }
    
    public boolean isStarted(){
    	return this.started;
    }

    /**
     * Same value as isStarted(): it reports the flag, not whether the threads are still running.
     */
    public boolean isAlive(){
    	return this.started;
    }
    
    public void shutdown(){
    	// A call made while another shutdown is running only logs, so the services are not
    	// cancelled twice.
    	if(this.stopping){
    		LogUtil.d(
					TAG,
    				"正在停止中 ... ..."
				);
    	}else{
	    	this.stopping = true;
	    	// started is cleared first so that both loops exit. cancel(true) then interrupts the
	    	// threads, and closing the socket ends a receive that the interrupt leaves blocked.
	    	this.started = false;
	    	LogUtil.d(
					TAG,
    				"停止动作开始 ... ..."
				);
    		if(this.sendService != null){
    			if(this.sendFuture != null){
    				this.sendFuture.cancel(true);
    				this.sendFuture = null;
    			}
    			this.sendService.shutdown();
    			this.sendService = null;
    		}
    		if(this.receiveService != null){
    			if(this.receiveFuture != null){
    				this.receiveFuture.cancel(true);
    				this.receiveFuture = null;
    			}
    			this.receiveService.shutdown();
    			this.receiveService = null;
    		}
    		if(this.socket != null){
    			this.socket.close();
    		}
    		LogUtil.d(
					TAG,
    				"长连接服务已经停止。"
				);
    		// Cleared at the end so that a later shutdown() runs fully.
    		this.stopping = false;
    	}
    }
    
    /**
     * Appends to the queue and wakes the send loop. Packets can be queued while stopped; they wait
     * in packs.
     */
    public void send(DatagramPacket data){
    	synchronized (packs) {
    		packs.add(data);
			packs.notifyAll();
		}
    }
    
    /**
     * 
     * @param data {@link byte[]}
     * @return {@link DatagramPacket}
     */
    public DatagramPacket getPacket(byte[] data){
		// Sends the bytes as given, with no type byte. If the host name does not resolve, the
		// address set by setSocketAddress stays in place.
		DatagramPacket ret = new DatagramPacket(data, data.length);
		ret.setSocketAddress(InfoUtil.getUdpServer());
		try {
			ret.setAddress(InetAddress.getByName(InfoUtil.getUdpServer().getHostName()));
			ret.setPort(InfoUtil.getUdpServer().getPort());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ret;
    }
    
    /**
     * 
     * @param msg {@link BaseMsg}
     * @return {@link DatagramPacket}
     */
    public DatagramPacket getPacket(BaseMsg msg){
    	// Wraps msg as UdpPayLoad {type, pl = msg as a JSON tree}, encodes it as UTF-8 and
    	// prefixes byte 0. For example, 40 JSON bytes give a 41-byte packet with sendData[0] = 0.
    	// Returns null if encoding fails; if the host does not resolve, the packet has no address.
    	Gson g = new Gson();
    	UdpPayLoad payLoad = new UdpPayLoad();
    	payLoad.setType(msg.getType());
    	payLoad.setPl(g.toJsonTree(msg));
    	DatagramPacket ret = null;
    	try {
			byte[] data = g.toJson(payLoad).getBytes("UTF-8");
			byte[] sendData = new byte[data.length + 1];
			sendData[0] = 0;
			System.arraycopy(data, 0, sendData, 1, data.length);
			ret = new DatagramPacket(sendData, sendData.length);
			try {
				ret.setAddress(InetAddress.getByName(InfoUtil.getUdpServer().getHostName()));
				ret.setPort(InfoUtil.getUdpServer().getPort());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}
		return ret;
    }
    
    /**
     * 
     * @return 心跳消息 {@link UKeepAliveMsg} 的 {@link DatagramPacket}
     */
    public DatagramPacket getKeepAlivePacket(){
    	// msgId is the current time in ms. from is the user's pk when one exists, otherwise the
    	// device's pk.
    	UKeepAliveMsg c = new UKeepAliveMsg();
    	c.setMsgId(String.valueOf(System.currentTimeMillis()));
    	if(InfoUtil.getUser() != null){
    		c.setFrom(InfoUtil.getUser().getPk() + "");
    	}else{
    		c.setFrom(InfoUtil.getDevice().getPk() + "");
    	}
    	return this.getPacket(c);
    }
    
    private void broadcast(DatagramPacket data){
    	byte[] buf = data.getData();
    	Intent in = new Intent();
    	if(!TextUtils.isEmpty(packageName)){
    		in.setPackage(packageName);
    	}
		// buf is the whole 548-byte buffer. For type 0, trim() strips the trailing zero padding
		// before parsing. Any other leading byte leaves the intent with no action or extra, and it
		// is still broadcast.
		if(buf[0] == 0){
			in.setAction(KeepAliveReceiver.ACTION_KEEP_ALIVE_RESPONSE);
	    	try{
	    		Gson g = JSONUtil.getGson();
				String str = new String(buf, 1, buf.length - 1, "UTF-8").trim();
				LogUtil.d(TAG, str + "");
				UdpPayLoad pl = g.fromJson(str, UdpPayLoad.class);
				in.putExtra(KeepAliveReceiver.KEY_PAY_LOAD, pl);
	    	}catch(Exception e){
	    		LogUtil.d(TAG, e);
	    	}
		}else if(buf[0] == 1){
			// Leading byte 1 means raw data. The received bytes, type byte included, are passed on
			// as the extra.
			in.setAction(KeepAliveReceiver.ACTION_KEEP_ALIVE_VOICE);
			in.putExtra(KeepAliveReceiver.KEY_PAY_LOAD, Arrays.copyOf(buf, data.getLength()));
		}
		InfoUtil.getApp().sendBroadcast(in);
    }
    
    /**
     * Read by callers to see when the socket last sent successfully.
     */
    public long getLastSentTime(){
    	return this.lastSent;
    }
    
}
