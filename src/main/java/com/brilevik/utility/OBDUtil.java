/*
 * Talks to an OBD adapter over a Bluetooth RFCOMM socket by writing text commands and reading the
 * text replies. init opens the socket and starts a background reader thread. It can then send a
 * list of AT commands until a 0100 request gets a reply containing 4100, and it finishes by
 * sending the current time. The reader thread splits incoming bytes into replies and keeps the
 * newest one in a single shared slot. Each query method writes a command, polls that slot until a
 * reply appears or its timeout passes, and parses the hex digits that follow the echoed reply
 * code. shutdown closes the streams and socket, so the reader's next read fails and its thread
 * ends.
 */
package com.brilevik.utility;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import org.apache.http.util.TextUtils;

/**
 * OBD助手
 */
public class OBDUtil {
	private static final String TAG = "OBD助手类";

	/**
	 * Returns the one instance created when the class loads, so every caller shares its socket,
	 * streams and cached reply.
	 */
	public static OBDUtil getInstance() {
		return instance;
	}

	private OBDUtil() {
	}

	/**
	 * Set by init and cleared by shutdown; every status check reads it together with its connected
	 * state.
	 */
	private BluetoothSocket socket;
	private InputStream is;
	private OutputStream os;
	/**
	 * Single-slot reply cache written by the reader thread and taken by callers through
	 * getOrSetAResult; a newer reply replaces one that has not yet been taken.
	 */
	private String lastResult;
	/**
	 * Last error from a write or from the reader thread; getLastException hands it out once and
	 * clears it.
	 */
	private Exception lastException;
	private String uuid = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * True once the adapter answered the 0100 probe, or right after connecting when init skips ECU
	 * setup.
	 */
	private boolean initialized = false;
	private boolean connectedToObd = false;
	/**
	 * True only while init runs; isInitializing also requires a live socket.
	 */
	private boolean initializing = false;

	/** 采集温度 */
	public int getTemperature() throws Exception {
		// Integer.MIN_VALUE is returned when no reply arrives or the reply lacks 4105.
		int temperature = Integer.MIN_VALUE;
		writeACommand("0105\r\n");
		String result = readACachedResponse(5000);
		if (result != null) {
			int index = -1;
			if (result.contains("4105")) {
				index = result.indexOf("4105") + 4;
				// Takes one byte as two hex digits after 4105 and subtracts 40, so 41057B gives
				// 0x7B = 123 and then 83.
				temperature = Integer.parseInt(result.substring(index, index + 2), 16) - 40;
			}
		}
		return temperature;
	}

	private static OBDUtil instance = new OBDUtil();

	/** 采集发动机转速 */
	public int getEngineRPM() throws Exception {
		int engineRPM = Integer.MIN_VALUE;
		writeACommand("010C\r\n");
		String result = readACachedResponse(5000);
		if (result != null) {
			int index = -1;
			if (result.contains("410C")) {
				index = result.indexOf("410C") + 4;
				// Two bytes as four hex digits divided by 4, so 410C1AF8 gives 0x1AF8 = 6904 and
				// then 1726.
				engineRPM = Integer.parseInt(result.substring(index, index + 4), 16) / 4;
			}
		}
		return engineRPM;
	}

	/** 采集进气压力 */
	public int getAirPressureIn() throws Exception {
		int airPressureIn = Integer.MIN_VALUE;
		writeACommand("010B\r\n");
		String result = readACachedResponse(5000);
		if (result != null) {
			int index = -1;
			if (result.contains("410B")) {
				index = result.indexOf("410B") + 4;
				// One byte taken as is, so 410B64 gives 100.
				airPressureIn = Integer.parseInt(result.substring(index, index + 2), 16);
			}
		}
		return airPressureIn;
	}

	/** 读取行驶速度 */
	public int getSpeed() throws Exception {
		int speed = Integer.MIN_VALUE;
		writeACommand("010D\r\n");
		String result = readACachedResponse(5000);
		if (result != null) {
			int index = -1;
			if (result.contains("410D")) {
				index = result.indexOf("410D") + 4;
				// One byte taken as is, so 410D3C gives 60.
				speed = Integer.parseInt(result.substring(index, index + 2), 16);
			}
		}
		return speed;
	}

	/** 读取电压 */
	public String getVoltage() throws Exception {
		// Keeps two characters before the dot and two after it, so "12.6V" stays "12.6V". Returns
		// null when no reply arrives or fewer than two characters precede the dot.
		writeACommand("ATRV\r\n");
		String result = readACachedResponse(5000);
		int i = result == null ? -1 : result.indexOf('.');
		if (i >= 2) {
			// If the reply ends fewer than three characters after the dot, substring throws
			// StringIndexOutOfBoundsException to the caller.
			return result.substring(i - 2, i + 3).trim();
		}
		return null;
	}

	/**
	 * 读取录制的数据文件
	 */
	public ObdRecordFile readAFile() throws Exception {
		writeACommand("0003\r\n");
		// Waits up to 200000 ms, because the whole file must arrive as one reply before it is
		// parsed.
		String result = readACachedResponse(200000);
		if (!TextUtils.isEmpty(result) && !result.contains("NO DATA")) {
			// 过滤
			result = result.replace('>', ' ').trim();
			// 校验长度
			try {
				ObdRecordFile file = JSONUtil.getGson().fromJson(result, ObdRecordFile.class);
				// The file is accepted only when its content is non-empty and its length in
				// characters equals the size field; otherwise null is returned, as it is on a
				// parse error.
				if (!TextUtils.isEmpty(file.content) && file.content.length() == file.size) {
					return file;
				}
			} catch (Exception e) {
				LogUtil.d(TAG, e);
			}
		}
		return null;
	}

	/**
	 * 删除录制的文件
	 */
	public boolean deleteAFile(String fileName) throws Exception {
		// The file name follows the command code directly, and success means the reply contains
		// OK.
		writeACommand("0005" + fileName + "\r\n");
		String result = readACachedResponse(5000);
		return TextUtils.isEmpty(result) ? false : result.contains("OK");
	}

	/**
	 * 计算瞬时油耗
	 */
	public double getCurrentOilConsumption() throws Exception {
		// Two separate queries, intake pressure and then RPM, each wait up to 5 seconds.
		int airIn = getAirPressureIn();
		int rpm = getEngineRPM();
		// A missing reading yields Double.MIN_VALUE instead of a figure.
		if (airIn == Integer.MIN_VALUE || rpm == Integer.MIN_VALUE) {
			return Double.MIN_VALUE;
		}
		// A displacement of 0.01 or less is treated as unset and throws.
		if (InfoUtil.getEngineDisplacement() <= 0.01) {
			throw new RuntimeException("未设置汽车排量（以升为单位）。");
		}
		// With pressure 100, RPM 2000, displacement 1.0 and factor 1, this gives 200000 /
		// 17.97075, about 11129.2.
		return airIn * rpm * Math.pow(InfoUtil.getEngineDisplacement(), 0.6666666666666666) / (17.970750000000002 * InfoUtil.getOilConsumptionFactor());
	}

	/**
	 * 读取返回值
	 * 
	 * @param cmd
	 *            命令。如：0001，ATZ，010C。。。
	 * @param timeout
	 *            返回值超时时间（毫秒）
	 */
	public String getResult(String cmd, long timeout) throws Exception {
		// A null or empty command returns null without writing anything.
		if (TextUtils.isEmpty(cmd)) {
			return null;
		}
		writeACommand(cmd);
		return readACachedResponse(timeout);
	}

	/**
	 * Appends CRLF when it is missing, writes the bytes in the platform default charset and
	 * flushes. os must already be open from init. A failure is stored in lastException and
	 * rethrown.
	 */
	private void writeACommand(String cmd) throws Exception {
		if (!cmd.endsWith("\r\n")) {
			cmd += "\r\n";
		}
		byte[] command = cmd.getBytes();
		try {
			os.write(command, 0, command.length);
			os.flush();
			Log.e("obd command", cmd);
		} catch (Exception e) {
			lastException = e;
			throw e;
		}
	}

	/** 读到>后紧跟换行，或者换行后紧跟>，表示读完一次，将读出的内容缓存 */
	private void readAndCacheAResponse() throws Exception {
		// Reads one byte at a time. A reply ends when '>' and a line break are adjacent, in either
		// order. The end of the stream throws, which ends the reader thread.
		StringBuilder temp = new StringBuilder();
		byte[] buf = new byte[1];
		do {
			if (is.read(buf) < 0)
				throw new EOFException();
			temp.append((char) buf[0]);
			if (buf[0] == '\r' || buf[0] == '\n') {
				if (temp.length() > 1 && temp.charAt(temp.length() - 2) == '>') {
					break;
				}
			}
			if (buf[0] == '>') {
				if (temp.length() > 1 && (temp.charAt(temp.length() - 2) == '\r' || temp.charAt(temp.length() - 2) == '\n')) {
					break;
				}
			}
		} while (true);
		// Hands over the whole reply, including the prompt and line breaks; it replaces any reply
		// not yet taken.
		getOrSetAResult(temp.toString());
	}

	/**
	 * Polls the slot every 10 ms until a reply is taken or the timeout passes, and timeouts under
	 * 50 ms are raised to 50. Returns null when nothing arrived. A reply that lands after the wait
	 * stays in the slot for the next caller.
	 */
	private String readACachedResponse(long timeout) throws Exception {
		if (timeout < 50) {
			timeout = 50;
		}
		long startTime = System.currentTimeMillis();
		String temp;
		do {
			temp = getOrSetAResult(null);
			if (temp != null)
				break;
			Thread.sleep(10);
		} while (System.currentTimeMillis() - startTime <= timeout);
		// One last look catches a reply stored between the final poll and the time check.
		if (TextUtils.isEmpty(temp)) {
			temp = getOrSetAResult(null);
		}
		return temp;
	}

	/**
	 * Synchronized swap shared by the reader thread and callers. A non-empty argument is stored
	 * and null is returned. A null or empty argument takes the stored reply and clears the slot,
	 * so each reply is returned at most once.
	 */
	private synchronized String getOrSetAResult(String nextResult) {
		if (!TextUtils.isEmpty(nextResult)) {
			lastResult = nextResult;
			return null;
		} else {
			String result = lastResult;
			lastResult = null;
			return result;
		}
	}

	/** 同步时间 */
	@SuppressLint("DefaultLocale")
	public void synchronizeTime() throws Exception {
		Calendar now = Calendar.getInstance();
		// Sends 0001 followed by two-digit year since 2000, month, day, hour and minute; Calendar
		// months start at zero, hence the +1.
		String cmd = String.format("0001%02d%02d%02d%02d%02d\r\n", (now.get(Calendar.YEAR) - 2000), (now.get(Calendar.MONTH) + 1), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		writeACommand(cmd);
		// Taking the reply clears it from the slot before the next command is sent.
		readACachedResponse(5000);
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	/** 初始化蓝牙连接，并且判断是否连接上了OBD */
	@SuppressLint("NewApi")
	public boolean init(BluetoothDevice device, boolean initECU) throws Exception {
		// An open socket to the same device is reused without resending setup commands.
		if (socket != null && socket.isConnected() && socket.getRemoteDevice().equals(device)) {
			return true;
		}
		// Any other existing connection is closed first, then a one-second pause follows.
		if (socket != null) {
			shutdown();
			Thread.sleep(1000);
		}
		initializing = true;

		boolean connected = false;
		try {
			// The socket is created through reflection on channel 1 instead of by service UUID.
			Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
			socket = (BluetoothSocket) m.invoke(device, 1);
			socket.connect();
			// Set as soon as the socket connects, before the adapter has answered anything.
			connectedToObd = true;
			is = socket.getInputStream();
			os = socket.getOutputStream();
			// The reader runs until a read throws, for example when shutdown closes the stream or
			// the adapter ends it. The error is kept in lastException.
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						while (true)
							readAndCacheAResponse();
					} catch (Exception e) {
						lastException = e;
						e.printStackTrace();
					}
				};
			};
			// The reader must run before any command is sent, because replies reach callers only
			// through the slot it fills.
			t.start();
			if (!initECU) {
				initialized = true;
				initializing = false;
				connected = true;
				return true;
			}
			// 初始化ECU
			String[] initCommands = { "ATZ\r\n", "ATE0\r\n", "ATM0\r\n", "ATL0\r\n", "ATS0\r\n", "AT@1\r\n", "ATI\r\n", "ATH0\r\n", "ATAT1\r\n", "ATSP0\r\n", "0100\r\n" };
			int tries = 0;
			// Up to eleven rounds one second apart. Each round sends the commands in order, waits
			// up to 15 seconds per reply, and stops at the first 0100 reply that contains 4100.
			do {
				Thread.sleep(1000);
				tries++;
				for (int i = 0; i < initCommands.length; i++) {
					writeACommand(initCommands[i]);
					String resp = readACachedResponse(15000);
					if (initCommands[i].contains("0100") && !TextUtils.isEmpty(resp) && resp.contains("4100")) {
						initialized = true;
						connected = true;
						break;
					}
				}
				if (connected)
					break;
			} while (tries <= 10);
		} finally {
			// Exhausted retries or any exception close everything, so a false return leaves no
			// socket open.
			if (!connected) {
				shutdown();
			}
		}
		initializing = false;
		// A failed clock sync is only printed and does not change the result.
		try {
			if (connected) {
				synchronizeTime();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return connected;
	}

	/** 结束连接 */
	public void shutdown() {
		// Flags are cleared first, so the status checks report false at once.
		initialized = false;
		connectedToObd = false;
		initializing = false;

		if (os != null) {
			try {
				// ATPC is sent before the output stream closes; errors from either step are only
				// logged.
				writeACommand("ATPC\r\n");
				os.close();
			} catch (Exception e) {
				LogUtil.d(TAG, e);
			}
			os = null;
		}
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				LogUtil.d(TAG, e);
			}
			is = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				LogUtil.d(TAG, e);
			}
			socket = null;
		}
	}

	public Set<BluetoothDevice> getPairedDevices() {
		BluetoothAdapter bluetoothAdapterLocal = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter and nothing paired.
		if (bluetoothAdapterLocal == null)
			return Collections.emptySet();
		// Discovery is cancelled before the bonded devices are listed.
		bluetoothAdapterLocal.cancelDiscovery();
		return bluetoothAdapterLocal.getBondedDevices();
	}

	private boolean btConnected() {
		return socket != null && socket.isConnected();
	}

	/**
	 * Ready means a live socket and a successful init.
	 */
	public boolean isObdReady() {
		return btConnected() && initialized;
	}

	public boolean isConnectedToObd() {
		return connectedToObd && btConnected();
	}

	public boolean isInitializing() {
		return initializing && btConnected();
	}

	/**
	 * Returns the stored error once; later calls get null until a new error occurs.
	 */
	public Exception getLastException() {
		Exception result = lastException;
		lastException = null;
		return result;

	}

	/**
	 * Shape of the JSON reply read by readAFile; content must be exactly size characters long to
	 * be accepted.
	 */
	public static class ObdRecordFile {
		public int index;// 索引
		public String name;// 文件名
		public long size;// 文件长度
		public String content;// 文件内容
	}

}
