/*
 * Drives a remote device over a Bluetooth RFCOMM link. It shows a device picker, connects on a
 * background thread, reads the remote screen's width and height, then polls the remote's status
 * once a second. Meanwhile, button taps, key presses and touches on the touch area each become a
 * command object offered to cmdList, and one sender thread drains that queue onto the shared
 * output stream. Each status reply is JSON and updates the MTV and video labels on the UI thread.
 * If a status exchange fails, the handler reopens the picker so another device can be chosen; if a
 * connect or a send fails, the activity finishes.
 */
package com.brilevik.remotecontrol;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.remotecontrol.entity.Status;
import com.brilevik.utility.JSONUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Acts as the touch listener for the touch area and the change listener for the mode switch; init
 * wires both.
 */
public class ActRemoteForBluetooth extends ActBase implements
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Each field is bound to the layout view with that id; each click value matches a public
	 * method below that takes a View and handles taps on it.
	 */
	@AbIocView(click="video",id=R.id.tv_remote_video)
	private TextView video;
	
	@AbIocView(click="voice",id=R.id.tv_remote_voice_help)
	private TextView voice;
	
	@AbIocView(click="audio",id=R.id.tv_remote_audio_setting)
	private TextView audio;
	
	@AbIocView(id=R.id.view_touch)
	private View touchView;
	
	@AbIocView(click="mtv",id=R.id.tv_remote_mtv_state)
	private TextView Mtv;
	
	@AbIocView(id=R.id.touch_bg)
	private TextView touch_bg;
	
	@AbIocView(click="team",id=R.id.tv_remote_team)
	private TextView team;
	
	/**
	 * Its click value leads to the empty call method; the work is done by the touch listener set
	 * in onCreate, which sends the raw touch action.
	 */
	@AbIocView(click="call",id=R.id.tv_remote_call)
	private TextView call;
	
	@AbIocView(id = R.id.sw_remote_mode_change)
	private Switch modeSwitch;
	
	@AbIocView(click="exit",id=R.id.btn_remote_exit)
	private Button exit;
	
	/**
	 * Service record UUID given to createInsecureRfcommSocketToServiceRecord; the remote side must
	 * listen on the same one.
	 */
	public static final UUID uuid = UUID.fromString("00001101-0000-1000-7000-00805F9B34F7");

	/**
	 * Keys handed to RemoteFactory.newInstance; each click handler picks one to build its command.
	 */
	public static final String COMMAND_GET_STATUS = "command_getstatus";
	public static final String COMMAND_VOICE = "command_voice";
	public static final String COMMAND_VEDIO = "command_vedio";
	public static final String COMMAND_AUDIO = "command_audio";
	public static final String COMMAND_TEAM = "command_team";
	public static final String COMMAND_MTV = "command_mtv";
	public static final String COMMAND_CALL = "command_call";
	
	private BluetoothAdapter mBluetoothAdapter;
	private Thread connectThread;
	/**
	 * Created by the first tryConnect and kept for later connections, so it is non-null even after
	 * its loop has ended.
	 */
	private Thread sendThread;
	
	private static final String KEY_SCAN_DEVICE_KEY = "remote_control_key";
	
	private static final String TAG = "ActRemoteForBluetooth";

	/**
	 * Loop flag for the sender and status threads; only onDestroy clears it, and both threads exit
	 * at their next check.
	 */
	private boolean running;

	/**
	 * True when the switch selects touch events and false for mouse pointer events; onTouch reads
	 * it for each event.
	 */
	private boolean touchMode;
	
	private RemoteControlAdapter displayAdapter;

	private ListView display;

	private BluetoothSocket socket;
	
	/**
	 * The state this screen's labels show, closed as the layout draws them; changeStatus redraws a
	 * label only when the reported state differs from these.
	 */
	private boolean lastMtvStatus = false;
	private boolean lastVideoStatus = false;

	private CmdList cmdList = new CmdList();

	/**
	 * Remote screen size, read as two ints right after connecting; while it is zero, onTouch falls
	 * back to 800x480.
	 */
	private int width, height;
	
	/**
	 * Event type codes: most are passed to the command objects, while TYPE_STATUS is written on
	 * its own as the request byte by the status loop.
	 */
	public static final byte TYPE_KEY = 0;//键盘事件
	
	public static final byte TYPE_TOUCH = 1;//触屏点事件
	
	public static final byte TYPE_MOUSEPOINTER = 2;//鼠标点事件
	
	public static final byte TYPE_SHORTCUT = 3;//快捷键事件
	
	public static final byte TYPE_STATUS = 4;//状态事件
	
	public static final byte TYPE_MOUSEKEY = 5;//鼠标按键事件
	
	/**
	 * Backs the picker list. It is seeded from the saved address in init, grown by discovery
	 * broadcasts and cleared by the Scan button, and tryConnect indexes it by the tapped position.
	 */
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	/**
	 * Created on the UI thread, so message 0 from the status thread runs there: it toasts the
	 * break and reopens the device picker.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AbToastUtil.showToast(ActRemoteForBluetooth.this, getString(R.string.connecte_break));
				// 弹出链接对话框
				displayDialog();
				break;
			}
		};
	};

	/**
	 * Volatile because the connect thread sets it while the sender thread reads it; null means no
	 * open stream, so the sender leaves queued commands waiting.
	 */
	private volatile DataOutputStream dos;
	
	/**
	 * Read first by the connect thread for the screen size, then by the status loop for replies.
	 */
	private DataInputStream dis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_remote_forbt);
		setupTitleBar(R.string.title_remote_for_bt);
		
		// init must run before displayDialog, so the saved device is already in the list that the
		// dialog's adapter wraps.
		init();
		
		// 显示弹出对话框
		displayDialog();
		// 注册广播
		registerReceiver(deviceFoundReceiver,
				new IntentFilter(BluetoothDevice.ACTION_FOUND));

		running = true;
		
		// The call button skips cmdList and writes from the UI thread for every touch action; any
		// exception from building or sending shows the not-connected toast.
		call.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent event) {
				try {
					VoiceCallCommand cmd = (VoiceCallCommand)RemoteFactory.newInstance(COMMAND_CALL);
					cmd.setSendAction(event.getAction());
					cmd.sendCommand(dos);
				} catch (Exception e) {
					AbToastUtil.showToast(getApplicationContext(),getString(R.string.device_not_connected));
					e.printStackTrace();
				}
				// Returning false lets the view go on handling the touch, so the click handler
				// call(View) still runs.
				return false;
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clearing running stops both loops. Closing the socket also breaks a blocked status
			// read, whose catch posts message 0; displayDialog's isFinishing check then shows no
			// dialog.
			running = false;
			if (socket != null) {
				socket.close();
			}
			unregisterReceiver(deviceFoundReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void video(View view){
		
		try {
			// Queued rather than written, so a tap before connecting waits in cmdList; the catch
			// covers exceptions from the factory or the queue.
			IRemoteCommandForBT cmd = RemoteFactory.newInstance(COMMAND_VEDIO);
			cmdList.offer(cmd);
		} catch (Exception e) {
			AbToastUtil.showToast(getApplicationContext(),getString(R.string.not_connected));
			e.printStackTrace();
		}
	}
	
	public void voice(View view){
		
		try {
			// Same queueing as video, using the voice command.
			IRemoteCommandForBT cmd = RemoteFactory.newInstance(COMMAND_VOICE);
			cmdList.offer(cmd);
		} catch (Exception e) {
			AbToastUtil.showToast(getApplicationContext(),getString(R.string.not_connected));
			e.printStackTrace();
		}
	}
	
	public void audio(View view){
		//手机音量控制
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.btn_star);
		builder.setTitle(getString(R.string.tips));
		builder.setMessage(getString(R.string.phone_control_volume));
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();// 关闭对话框
					}
				});
		builder.show();
	}
	public void exit(View view){
		
		// finish leads to onDestroy, which stops the loops and closes the socket.
		finish();
	}
	public void mtv(View view){
		
		try {
			
			IRemoteCommandForBT cmd = RemoteFactory.newInstance(COMMAND_MTV);
			cmdList.offer(cmd);
		} catch (Exception e) {
			AbToastUtil.showToast(getApplicationContext(),getString(R.string.not_connected));
			e.printStackTrace();
		}
	}
	
	public void team(View view){
		
		try {
			IRemoteCommandForBT cmd = RemoteFactory.newInstance(COMMAND_TEAM);
			cmdList.offer(cmd);
		} catch (Exception e) {
			AbToastUtil.showToast(getApplicationContext(),getString(R.string.not_connected));
			e.printStackTrace();
		}
	}
	
	public void call(View view){
				
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwards every key to the remote, and returning true keeps the activity's default key
		// handling from running, so the exit button is the way out.
		sendKey(event.getAction(), keyCode);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		sendKey(event.getAction(), keyCode);
		return true;
	}
	
	void init() {
		touchView.setOnTouchListener(this);
		modeSwitch.setOnCheckedChangeListener(this);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable() is asynchronous, so the radio may still be starting when the picker appears.
		if (!mBluetoothAdapter.isEnabled())
			mBluetoothAdapter.enable();
		// Address of the last device chosen, saved by tryConnect; on first run it is null,
		// getRemoteDevice throws, and the catch leaves the list empty.
		String address = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(KEY_SCAN_DEVICE_KEY, null);
		try {
			BluetoothDevice dd = mBluetoothAdapter.getRemoteDevice(address);
			// getName returns null when no name is cached, so such a device is left out of the
			// list.
			if (dd != null && dd.getName() != null) {
				devices.add(dd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void displayDialog() {
		// Skipped while finishing, which covers a break message from the status thread arriving
		// during shutdown.
		if(!isFinishing()){
			View dialogView = LayoutInflater.from(this).inflate(R.layout.control_dialog, null);
			// Each call makes a new adapter over the same devices list; the receiver notifies
			// whichever adapter was made last.
			displayAdapter = new RemoteControlAdapter(devices);
			display = (ListView) dialogView.findViewById(R.id.lv_remote_scan_result);
			display.setAdapter(displayAdapter);
			display.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The picker closes first, so the progress dialog from tryConnect is the one
					// shown.
					AbDialogUtil.removeDialog(ActRemoteForBluetooth.this);
					tryConnect(position);
				}
			});
			Button scan = (Button) dialogView.findViewById(R.id.btn_connect_dialog_scan);
			scan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View veiw) {
					AbToastUtil.showToast(getApplicationContext(), getString(R.string.start_search));
					// Clears the list, then restarts discovery; new devices arrive through
					// deviceFoundReceiver, and cancelDiscovery ends any scan already running.
					devices.clear();
					displayAdapter.notifyDataSetChanged();
					mBluetoothAdapter.cancelDiscovery();
					mBluetoothAdapter.startDiscovery();
				}
			});
			AbDialogUtil.showAlertDialog(dialogView);
		}
	}
	
	void tryConnect(final int postion) {
		AbDialogUtil.showProgressDialog(this, 0, getString(R.string.connecting));
		// Commands wait in cmdList until this connection's stream is open.
		dos = null;
		connectThread = new Thread() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread because connect and the two readInt calls block.
					BluetoothDevice d = devices.get(postion);
					
					// Saved so that init can preselect this device on the next launch.
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(KEY_SCAN_DEVICE_KEY, d.getAddress()).commit();
					
					// A reconnect closes the broken socket before taking the new one.
					if (socket != null)
						socket.close();
					socket = d.createInsecureRfcommSocketToServiceRecord(uuid);
					socket.connect();
					dos = new DataOutputStream(socket.getOutputStream());
					dis = new DataInputStream(socket.getInputStream());
					// The remote sends its screen width, then its height, as big-endian ints as
					// soon as the link opens; onTouch scales touches to these.
					width = dis.readInt();
					height = dis.readInt();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AbDialogUtil.removeDialog(ActRemoteForBluetooth.this);
							AbToastUtil.showToast(ActRemoteForBluetooth.this, getString(R.string.connecte_successful));
						}
					});
					// Status polling starts only after a successful connect, on its own thread.
					getDeviceStatus();
				} catch (final Exception e) {
					try {
						e.printStackTrace();
						if (socket != null)
							socket.close();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AbDialogUtil.removeDialog(ActRemoteForBluetooth.this);
								AbToastUtil.showToast(ActRemoteForBluetooth.this, getString(R.string.connecte_fail));
								// A failed connect ends the activity instead of returning to the
								// picker.
								finish();
							}
						});
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
					e.printStackTrace();
				}
			}

		};
		connectThread.start();
		// One sender serves every connection, so a reconnect starts none.
		if (sendThread != null)
			return;

		// The only consumer of cmdList, so writes go out one at a time in queue order. It sleeps
		// 30 ms when the queue is empty or no stream is open, so a burst of moves drains at once.
		// Any write failure ends the loop and finishes the activity.
		sendThread = new Thread() {

			public void run() {
				while (running) {
					try {
						// Copied once per pass, so the null check and the write use the same
						// stream even if tryConnect swaps it.
						DataOutputStream out = dos;
						IRemoteCommandForBT cmd = out == null ? null : cmdList.poll();
						if (cmd != null) {
							cmd.sendCommand(out);
							Log.d(TAG, "send touch action is ok");
							continue;
						}
						Thread.sleep(30);
					} catch (Exception e) {
						Log.d(TAG, "send touch exception");
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
						break;
					}
				}
			}
		};
		sendThread.start();
	}

	void getDeviceStatus() {
		// Set again before each poller starts, because a poller started after a reconnect must
		// loop too.
		running = true;

		new Thread() {
			public void run() {

				while (running) {
					try {
						if (!isFinishing()) {
							// One request per second: a status byte goes out, then readUTF blocks
							// for the JSON reply.
							Thread.sleep(1000);

							dos.writeByte(TYPE_STATUS);

							// readUTF expects a two-byte length followed by that many bytes of
							// modified UTF-8.
							Status ss = JSONUtil.jsonStrToObj(Status.class, dis.readUTF());

							changeStatus(ss);
						}else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a closed socket, stops polling and asks the UI
						// thread to reopen the picker.
						handler.sendEmptyMessage(0);
						break;
					}
				}
			};
		}.start();
	}

	void changeStatus(final Status ss) {
		// Read on the status thread; only these two booleans cross over to the UI thread.
		final boolean mtvStatus = ss.isMtvOpen();
		final boolean videoStatus = ss.isVideoOpen();

		runOnUiThread(new Runnable() {
			Drawable drawable = null;
			@Override
			public void run() {
				if (mtvStatus != lastMtvStatus) {
					lastMtvStatus = mtvStatus;
					if (lastMtvStatus) {
						Mtv.setText(getString(R.string.reverse_image_open));
						drawable = getResources().getDrawable(R.mipmap.remote_device_audio_focuz);
						// Bounds must be set by hand because setCompoundDrawables draws with the
						// bounds as given; without them the icon does not show at its size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						Mtv.setCompoundDrawables(null, drawable, null, null);
					}else {
						drawable = getResources().getDrawable(R.mipmap.remote_device_audio);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						Mtv.setCompoundDrawables(null, drawable, null, null);
						Mtv.setText(getString(R.string.reverse_image_close));
					}
				}
				
				if (videoStatus != lastVideoStatus) {
					lastVideoStatus = videoStatus;
					if (lastVideoStatus) {
						video.setText(getString(R.string.driving_record_open));
						drawable = getResources().getDrawable(R.mipmap.remote_start_video_focuz);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						video.setCompoundDrawables(null, drawable, null, null);
						
					}else {
						video.setText(getString(R.string.driving_record_close));
						drawable = getResources().getDrawable(R.mipmap.remote_start_video);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						video.setCompoundDrawables(null, drawable, null, null);
					}
				}
			}
		});

	}
	
	BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice dd = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// BluetoothDevice equality compares addresses, so a device found twice, or one already
			// added by init, is listed once.
			if (!devices.contains(dd)) {
				devices.add(dd);
				// displayAdapter is set by displayDialog in onCreate before the receiver is
				// registered.
				displayAdapter.notifyDataSetChanged();
			}
		}
	};
	
	
	synchronized void sendKey(int action, int keycode){
		try {
			// The action is the KeyEvent action, so a press and a release each queue one command.
			IRemoteCommandForBT cmd = new KeyCommand(TYPE_KEY,action, keycode);
			cmdList.offer(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	synchronized void sendTouch(float x, float y, byte type, int action) {
		
		IRemoteCommandForBT cmd = new TouchCommand(type,action,x,y);
		cmdList.offer(cmd);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes only the event type of later touches and the touch area's look; nothing is sent.
		touchMode = isChecked;
		if (touchMode) {
			touch_bg.setBackgroundResource(R.mipmap.remote_bt_touch);
			touch_bg.setText(getString(R.string.interface_scrolling));
		} else{
			touch_bg.setBackgroundResource(R.mipmap.remote_bt_mouse);
			touch_bg.setText(getString(R.string.touch_area));
		}		
		Log.d(TAG, "mouseType-->" + touchMode);
	}

	/**
	 * LinkedList whose offer and poll lock the list, since the UI thread adds while the sender
	 * thread removes; FIFO order keeps commands in input order.
	 */
	static class CmdList extends LinkedList<IRemoteCommandForBT> {
		
		private static final long serialVersionUID = 1L;

		public synchronized boolean offer(IRemoteCommandForBT cmd) {
			return super.offer(cmd);
		}

		public synchronized IRemoteCommandForBT poll() {
			return super.poll();
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		byte type;
		if (touchMode) {
			type = TYPE_TOUCH;
		}else{
			type = TYPE_MOUSEPOINTER;
		}
		float x = event.getX(), y = event.getY();
		// Moves outside the view are dropped, except a release, which is clamped to the nearest
		// edge so the remote still sees the lift; for example, on a 400-wide view an up at x = -12
		// is sent as x = 0.
		if (x < 0 || y < 0 || x > touchView.getWidth() || y > touchView.getHeight()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (x<0) {
					x = 0;
				}else if (x>touchView.getWidth()) {
					x = touchView.getWidth();
				}
				if (y<0){
					y = 0;
				}else if (y>touchView.getHeight()) {
					y = touchView.getHeight();
				}
			}
			else
				return true;
		}
		int action = event.getAction();
		// Scale view coordinates to the remote screen size (800x480 by default)
		float lx,ly;
		// Example: with a 400x240 view and a 1280x720 remote, a touch at (100, 60) becomes (320,
		// 180).
		if (width != 0){
			lx = x * width / touchView.getWidth();
		}else {
			lx = x * 800 / touchView.getWidth();
		}
		if (height != 0) {
			ly = y * height / touchView.getHeight();
		}else {
			ly = y * 480 / touchView.getHeight();
		}
		sendTouch(lx,ly,type,action);
		// Returning true consumes every event on the touch area.
		return true;
	}
}
