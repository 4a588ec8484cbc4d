/*
 * Broadcast handler that drives the UDPCore singleton. Intents flagged with is_command start or
 * stop the UDP service. All other intents carry a serialized BaseMsg to send over it.
 */
package com.brilevik.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilevik.domain.msg.BaseMsg;
import com.brilevik.utility.LogUtil;

/**
 * 包含属性：{@link #KEY_IS_COMMAND}、{@link BaseMsg}
 * 用BroadcastReceiver处理包括关闭udp业务、打开udp业务在内的相关动作
 */
public class KeepAliveReceiver extends BroadcastReceiver {
	public static final String KEY_IS_COMMAND = "is_command";
	public static final String KEY_COMMOND = "command";
	public static final String KEY_MSG_TO_SEND = "message";
	public static final String KEY_PAY_LOAD = "pay_load";

	public static final String VALUE_COMMAND_SHUTDOWN = "shutdown";
	public static final String VALUE_COMMAND_STARTUP = "startup";

	public static final String ACTION_KEEP_ALIVE = "com.brilevik.network.KEEP_ALIVE";
	public static final String ACTION_KEEP_ALIVE_RESPONSE = "com.brilevik.network.KEEP_ALIVE_RESPONSE";
	public static final String ACTION_KEEP_ALIVE_VOICE = "com.brilevik.network.KEEP_ALIVE_VOICE";

	public static final String TAG = "长连接";

	@Override
	public void onReceive(Context context, Intent data) {
		Log.d(TAG, "-onReceive---");
		// A missing flag reads as false, so an intent without it is handled as a message to send.
		if (data.getBooleanExtra(KEY_IS_COMMAND, false)) {
			// 停止、启动udp业务
			String cmd = data.getStringExtra(KEY_COMMOND);
			if (VALUE_COMMAND_SHUTDOWN.equals(cmd)) {
				UDPCore.getInstance().shutdown();
			} else if (VALUE_COMMAND_STARTUP.equals(cmd)) {
				try {
					UDPCore.getInstance().start();
				} catch (Exception e) {
					LogUtil.d(TAG, e);
				}
			}
		} else {
			// 要发送出去的数据
			final BaseMsg msg = (BaseMsg) data.getSerializableExtra(KEY_MSG_TO_SEND);

			final UDPCore udp = UDPCore.getInstance();
			// 如果udp连接已被关闭，则重启
			if (!udp.isAlive()) {
				try {
					udp.restart();
				} catch (Exception e) {
					LogUtil.d(TAG, e);
				}
			}
			// The packet is built and sent on a new thread, off the thread that runs onReceive.
			new Thread(new Runnable() {
				@Override
				public void run() {
					udp.send(udp.getPacket(msg));
				}
			}).start();
		}
	}
}
