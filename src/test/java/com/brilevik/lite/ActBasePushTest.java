/*
 * Drives ActBase's UDP push channel from end to end: a login, a keep-alive start, team joins sent
 * through the request broadcast, location and voice traffic relayed between the app and a second
 * socket, then shutdown and repeated restarts. A receiver registered on the application collects
 * the pushed intents into a list. Waits.until spins the main looper so those broadcasts are
 * delivered while the UDP threads keep running. tearDown undoes the static speaker, team and push
 * state that each test changes.
 */
package com.brilevik.lite;

import static com.brilevik.lite.Waits.until;
import static com.brilevik.network.PushKit.ME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilevik.domain.model.Team;
import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UTeamLocationMsg;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.domain.req.ReqTeamJoin;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.network.KeepAliveReceiver;
import com.brilevik.network.PushKit;
import com.brilevik.network.UDPCore;
import com.brilevik.utility.InfoUtil;
import com.brilevik.voice.Speaker;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ActBase's push channel (KeepAliveReceiver, UDPCore) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActBasePushTest {
	/**
	 * Filled on the main looper by the receiver the first test registers; index 0 is the location
	 * push and index 1 the voice push, in arrival order.
	 */
	private final List<Intent> pushed = new ArrayList<Intent>();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Speaker, TeamModel and PushKit are reached statically, so their state outlives this test
	 * instance; without this reset a later test would start muted, in a team or with push threads
	 * still running.
	 */
	@After
	public void tearDown() throws Exception {
		Speaker.shutdownSpeaker();
		Speaker.setMute(false);
		TeamModel.getInstance().setInTeamStatus(false);
		PushKit.stopPush();
	}

	@Test
	public void carriesHeartbeatsMessagesAndVoiceUntilShutdown() throws Exception {
		PushKit.logIn();
		IntentFilter f = new IntentFilter(KeepAliveReceiver.ACTION_KEEP_ALIVE_RESPONSE);
		f.addAction(KeepAliveReceiver.ACTION_KEEP_ALIVE_VOICE);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pushed.add(intent);
			}
		}, f);
		ActBase act = Robolectric.buildActivity(ActBase.class).setup().get();
		// Taken before the keep-alive start, so waitForHeartbeat has a reference point to wait
		// past.
		InetSocketAddress before = PushKit.heard(ME);
		act.startKeepAliveService();
		PushKit.waitForHeartbeat(before);

		// team 465 of its leader and 469, whose socket the test holds: the server relays between them
		DatagramSocket mate = PushKit.mate("469");
		// ME goes first, because join waits for team 465 to exist and then contain the given key.
		join(ME);
		join("469");
		act.sendMessage(location(ME, "30.5"));
		// The send also raises a KEEP_ALIVE broadcast, and it must be limited to this app's
		// package.
		assertEquals(app.getPackageName(), Waits.lastBroadcast(KeepAliveReceiver.ACTION_KEEP_ALIVE).getPackage());
		assertEquals("30.5", PushKit.receiveJson(mate, MessageTypes.TEAM_LOCATION).getAsJsonObject("pl").get("lat").getAsString());

		// The mate builds its packet with UDPCore.getPacket, so it arrives in the same format the
		// app itself sends.
		mate.send(UDPCore.getInstance().getPacket(location("469", "31.5")));
		until("the location push", () -> pushed.size() > 0);
		assertEquals(KeepAliveReceiver.ACTION_KEEP_ALIVE_RESPONSE, pushed.get(0).getAction());
		UdpPayLoad pl = (UdpPayLoad) pushed.get(0).getSerializableExtra("pay_load");
		assertEquals((int) MessageTypes.TEAM_LOCATION, pl.getType());
		assertEquals("469", JsonParser.parseString(pl.getPl()).getAsJsonObject().get("from").getAsString());

		// SpeakReceiver takes the voice too: in a team and muted, it drops it
		TeamModel.getInstance().setInTeamStatus(true);
		// Both flags are set before the voice is sent, so the receiver sees the muted, in-team
		// state when the voice arrives.
		Speaker.setMute(true);
		byte[] voice = { 1, 3, 3, '4', '6', '9', '4', '6', '5', 9, 8, 7 };
		// The voice bytes go as a raw datagram to the UDP server, not through getPacket.
		mate.send(new DatagramPacket(voice, voice.length, InfoUtil.getUdpServer()));
		mate.close();
		until("the voice push", () -> pushed.size() > 1);
		assertEquals(KeepAliveReceiver.ACTION_KEEP_ALIVE_VOICE, pushed.get(1).getAction());
		// Arrays.copyOf cuts the extra to the sent length, so the check passes whenever the pushed
		// array starts with the sent bytes; a shorter extra is padded with zeros and fails.
		assertArrayEquals(voice, Arrays.copyOf(pushed.get(1).getByteArrayExtra("pay_load"), voice.length));

		act.shutdownKeepAliveService();
		// Both the UDPCore thread and PushKit's own UDP threads have to end, not just one of them.
		until("both UDP threads to end", () -> !UDPCore.getInstance().isAlive() && !PushKit.udpThreadsAlive());
	}

	@Test
	public void startsAgainAfterRestartOrANetworkDrop() throws Exception {
		PushKit.logIn();
		PushKit.startPush();
		// restarts in a row: each ended run's send loop fails on its closed socket, and none of
		// those failures may stop the run that replaced it
		for (int i = 0; i < 20; i++) {
			InetSocketAddress before = PushKit.heard(ME);
			UDPCore.getInstance().restart();
			PushKit.waitForHeartbeat(before);
		}
		// Counts every live thread with a UDPCore frame on its stack; after 20 restarts, at most
		// two may remain.
		until("the ended runs' threads to end", () -> Waits.threadsIn(UDPCore.class) <= 2);
		assertTrue(UDPCore.getInstance().isAlive());
		PushKit.stopPush(); // the threads before the restarts end too

		PushKit.startPush();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, this start cannot reach the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		UDPCore.getInstance().start(); // the network is briefly down
		shadowOf(cm).setActiveNetworkInfo(net);
		InetSocketAddress before = PushKit.heard(ME);
		// A second start after the network comes back must still produce a heartbeat, so the
		// failed start must not block the next one.
		UDPCore.getInstance().start();
		PushKit.waitForHeartbeat(before);
	}

	/**
	 * Sends a team join for pk on ME's behalf through the app's request broadcast, then waits
	 * until team 465 lists pk. Long.valueOf requires pk to be numeric.
	 */
	private void join(String pk) throws Exception {
		app.sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST").setPackage(app.getPackageName())
				.putExtra("param", new ReqTeamJoin(ME, pk, "2", "2")));
		// The null check comes first because the team only exists once the server has processed a
		// join.
		until(pk + " in team 465", () -> Team.getTeam(465L) != null
				&& Team.getTeam(465L).allMembersKey().contains(Long.valueOf(pk)));
	}

	/**
	 * Builds a team location message from the given sender, with ME as the team id and a fixed
	 * longitude.
	 */
	private static UTeamLocationMsg location(String from, String lat) {
		UTeamLocationMsg m = new UTeamLocationMsg();
		m.setFrom(from);
		m.setTid(ME);
		m.setLat(lat);
		m.setLon("120.1");
		return m;
	}
}
