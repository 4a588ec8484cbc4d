package com.brilevik.network;

import static com.brilevik.lite.Waits.until;

import android.content.Intent;

import com.brilevik.domain.model.User;
import com.brilevik.domain.msg.UKeepAliveMsg;
import com.brilevik.lite.Waits;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowLooper;

/** For the push and team tests: seed user 465 logged in, the push channel, a teammate's socket. */
public final class PushKit {
	public static final String ME = "465";

	public static void logIn() throws Exception {
		StandInServer.start();
		User u = new User();
		u.setPk(465);
		u.setUser_code("U465");
		u.setUser_name("样例用户");
		InfoUtil.saveUser(u);
		until("the UDP server address", () -> InfoUtil.getUdpServer() != null);
	}

	public static InetSocketAddress heard(String sender) {
		return StandInServer.backend().heard(sender);
	}

	/** Waits until the server hears the user's heartbeat from another address (a new socket). */
	public static void waitForHeartbeat(InetSocketAddress before) throws Exception {
		until("the heartbeat at the server", () -> heard(ME) != null && !heard(ME).equals(before));
	}

	/** Starts the push channel as ActBase.startKeepAliveService does, after ending one an earlier test left. */
	public static void startPush() throws Exception {
		stopPush();
		InetSocketAddress before = heard(ME);
		InfoUtil.getApp().sendBroadcast(new Intent(KeepAliveReceiver.ACTION_KEEP_ALIVE)
				.putExtra(KeepAliveReceiver.KEY_IS_COMMAND, true)
				.putExtra(KeepAliveReceiver.KEY_COMMOND, KeepAliveReceiver.VALUE_COMMAND_STARTUP));
		waitForHeartbeat(before);
	}

	public static void stopPush() throws Exception {
		UDPCore.getInstance().shutdown();
		until("the UDP threads to end", () -> !udpThreadsAlive());
	}

	public static boolean udpThreadsAlive() {
		return Waits.threadsIn(UDPCore.class) > 0;
	}

	/** A teammate's socket, made known to the server as user `pk` by a heartbeat. */
	public static DatagramSocket mate(String pk) throws Exception {
		DatagramSocket s = new DatagramSocket();
		s.setSoTimeout(100);
		UKeepAliveMsg m = new UKeepAliveMsg();
		m.setFrom(pk);
		s.send(UDPCore.getInstance().getPacket(m));
		until("the server to hear " + pk, () -> heard(pk) != null && heard(pk).getPort() == s.getLocalPort());
		return s;
	}

	/** The next JSON packet of this type the socket gets, as {"type":..,"pl":{..}}. */
	public static JsonObject receiveJson(DatagramSocket s, int type) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
			try {
				s.receive(p);
			} catch (SocketTimeoutException e) {
				continue;
			}
			if (p.getData()[0] == 0) {
				JsonObject o = JsonParser.parseString(new String(p.getData(), 1, p.getLength() - 1,
						StandardCharsets.UTF_8)).getAsJsonObject();
				if (o.get("type").getAsInt() == type) {
					return o;
				}
			}
		}
		throw new AssertionError("no packet of type " + type);
	}
}
