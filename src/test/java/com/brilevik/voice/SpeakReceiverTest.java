/*
 * Each test saves a device and a current team in both InfoUtil and TeamModel and captures
 * AudioTrack writes; tearDown stops Speaker and clears the team state, because all of this is
 * static or singleton state. One test runs the whole path: Microphone records the tone, UDPCore
 * sends it to a local DatagramSocket, and that socket sends it back. Speaker must then play the
 * resulting broadcast with the same PCM a fresh decode gives. The other tests call SpeakReceiver
 * directly, to cover malformed packets, the rate-limited leave request and Speaker's worker
 * thread.
 */
package com.brilevik.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.req.ReqTeamExit;
import com.brilevik.lite.Waits;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.network.UDPCore;
import com.brilevik.utility.InfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SpeakReceiver takes the voice packets UDPCore broadcasts: in a team it plays them through Speaker,
 * out of one it asks the server to leave the team. A local socket stands in for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakReceiverTest {
	/**
	 * The decimal strings of these two numbers are the user and team ids inside each voice
	 * packet's header.
	 */
	private static final long DEVICE_PK = 7001;
	private static final long TEAM_ID = 42;

	private final VoiceTestKit.Played played = new VoiceTestKit.Played();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Device device = new Device();
		device.setPk(DEVICE_PK);
		device.setImei_number("860000000007001");
		InfoUtil.saveDevice(device);
		Team team = new Team(device);
		team.setTeamId(TEAM_ID);
		InfoUtil.setCurrentTeam(team);
		TeamModel.getInstance().setCurrentTeam(team);
		// TeamModel's in-team flag decides between playing a packet and asking to leave; the leave
		// test switches it off.
		TeamModel.getInstance().setInTeamStatus(true);
		ShadowAudioTrack.addAudioDataListener(played);
	}

	@After
	public void tearDown() {
		Speaker.shutdownSpeaker();
		ShadowAudioTrack.removeAudioDataListener(played);
		ShadowAudioRecord.clearSource();
		TeamModel.getInstance().setInTeamStatus(false);
		TeamModel.getInstance().setCurrentTeam(null);
		InfoUtil.setCurrentTeam(null);
	}

	@Test
	public void playsAPacketTheMicrophoneSent() throws Exception {
		UDPCore udp = UDPCore.getInstance();
		// UDPCore is a singleton that may already be running, so the test starts it, and later
		// shuts it down, only when it was not running before.
		boolean wasStarted = udp.isStarted();
		// Port 0 lets the system pick a free loopback port; the 5 s timeout makes receive fail
		// instead of hanging when no voice packet arrives.
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			final InetSocketAddress serverAddress = new InetSocketAddress("127.0.0.1", server.getLocalPort());
			InfoUtil.setUdpServer("127.0.0.1", server.getLocalPort());
			// The test waits until getUdpServer reports the new address before starting, so that
			// UDPCore sends to this socket.
			Waits.until("the UDP server address", () -> serverAddress.equals(InfoUtil.getUdpServer()));
			if (!wasStarted) {
				udp.start();
			}
			assertTrue(udp.isStarted());

			ShadowAudioRecord.setSource(new VoiceTestKit.Tone());
			Microphone.startRecording(null);
			// 548 bytes is the largest datagram this packet takes whole; a longer one would be cut
			// off at that length.
			DatagramPacket received = new DatagramPacket(new byte[548], 548);
			try {
				do {
					server.receive(received); // keep-alives (type 0) come first
				} while (received.getData()[0] != 1);
			} finally {
				// stopRecording runs even when receive times out, so recording does not go on
				// after the test.
				Microphone.stopRecording();
			}

			byte[] packet = Arrays.copyOf(received.getData(), received.getLength());
			// Header layout: byte 0 is the type, byte 1 the id length, byte 2 the team length; ids
			// "7001" and "42" give lengths 4 and 2, so the audio starts at 3 + 4 + 2 = 9.
			int idLength = packet[1], teamLength = packet[2];
			assertEquals("" + DEVICE_PK, new String(packet, 3, idLength, StandardCharsets.UTF_8));
			assertEquals("" + TEAM_ID, new String(packet, 3 + idLength, teamLength, StandardCharsets.UTF_8));
			assertTrue("audio bytes", packet.length - 3 - idLength - teamLength > 0);

			// The server's relay: the packet goes back to the app's socket, which broadcasts it.
			server.send(new DatagramPacket(packet, packet.length, received.getSocketAddress()));
			Waits.until("Speaker to play the packet", () -> played.count() > 0);
			// The broadcast's pay_load is the whole datagram, header included, not just the audio.
			assertEquals(packet.length,
					Waits.lastBroadcast("com.brilevik.network.KEEP_ALIVE_VOICE").getByteArrayExtra("pay_load").length);
			short[] pcm = VoiceTestKit.samples(played.get(0));
			assertEquals(C.samplesPerFrame, pcm.length);
			// An RMS above 1000 shows that the tone, not silence, was played.
			assertTrue("RMS " + VoiceTestKit.rms(pcm), VoiceTestKit.rms(pcm) > 1000);
			// Speaker is stopped and C's static decoder reset, so that a fresh decode of the same
			// audio starts from the same state as Speaker's did.
			Speaker.shutdownSpeaker();
			C.decReset();
			byte[] audio = Arrays.copyOfRange(packet, 3 + idLength + teamLength, packet.length);
			((Buffer) C.decStream).clear();
			C.decStream.put(audio);
			// dec takes the audio length and returns a sample count; at two bytes per 16-bit
			// sample, 960 samples make 1920 bytes.
			byte[] decoded = new byte[2 * C.dec(audio.length)];
			C.decPcm.position(0);
			C.decPcm.get(decoded);
			assertArrayEquals(decoded, played.get(0));
			// In a team, a packet plays and no leave request is sent.
			assertEquals(0, exitRequests().size());
		} finally {
			if (!wasStarted) {
				udp.shutdown();
			}
			// Points the server setting away from the loopback socket, which is closed by now.
			InfoUtil.setUdpServer("dev.app-server.example", 3001);
		}
	}

	@Test
	public void dropsMalformedPackets() throws Exception {
		byte[] good = packet(VoiceTestKit.encodeTone(3));
		byte[] cut = Arrays.copyOf(good, 3 + 4 + 1); // the header says 4 + 2 id bytes
		byte[] negative = good.clone();
		negative[1] = (byte) 200; // reads as -56
		// A missing payload, a two-byte payload, a cut packet and a negative length must each be
		// dropped without an exception, before the good packet arrives.
		SpeakReceiver receiver = new SpeakReceiver();
		receiver.onReceive(app, voice(null));
		receiver.onReceive(app, voice(new byte[] {1, 0}));
		receiver.onReceive(app, voice(cut));
		receiver.onReceive(app, voice(negative));
		receiver.onReceive(app, voice(good));

		// Speaker plays in order: had a malformed packet been queued, it would have played first.
		Waits.until("Speaker to play the good packet", () -> played.count() > 0);
		// The extra 200 ms gives any wrongly queued packet time to play as well before the count
		// is checked.
		Thread.sleep(200);
		assertEquals(1, played.count());
		assertEquals(C.samplesPerFrame, VoiceTestKit.samples(played.get(0)).length);
	}

	@Test
	public void outOfTheTeamAsksToLeaveAtMostOnceIn5s() throws Exception {
		TeamModel.getInstance().setInTeamStatus(false);
		Speaker.shutdownSpeaker();
		// With lastSent at 0 the 5 s window has long passed, so the first packet must send a leave
		// request.
		setLastSent(0);
		byte[] good = packet(VoiceTestKit.encodeTone(3));
		SpeakReceiver receiver = new SpeakReceiver();
		receiver.onReceive(app, voice(good));
		// This second packet comes within 5 s of the first request, so it sends nothing.
		receiver.onReceive(app, voice(good));

		List<Intent> exits = exitRequests();
		assertEquals(1, exits.size());
		ReqTeamExit req = (ReqTeamExit) exits.get(0).getSerializableExtra("param");
		assertEquals("" + TEAM_ID, req.getTeamId());
		assertEquals("" + DEVICE_PK, req.getPk());
		// The request carries tag -1 and is sent to this app's package only.
		assertEquals(-1, exits.get(0).getIntExtra("tag", 0));
		assertEquals(app.getPackageName(), exits.get(0).getPackage());

		// 5001 ms ago is just past the 5 s window, so the next packet asks to leave again.
		setLastSent(System.currentTimeMillis() - 5001);
		receiver.onReceive(app, voice(good));
		assertEquals(2, exitRequests().size());
		Thread.sleep(200);
		assertEquals(0, played.count());
		// Out of the team, nothing plays and Speaker is not started.
		assertFalse(Speaker.isStarted());
	}

	@Test
	public void shutdownEndsTheWorkerThread() throws Exception {
		Speaker.shutdownSpeaker();
		// Takes the thread count from Waits.threadsIn as a baseline, so that threads already
		// running before this test don't affect the checks.
		final int before = Waits.threadsIn(Speaker.class);
		Speaker.startSpeaker();
		Speaker.play("" + DEVICE_PK, new byte[] { 3 }); // the decoder rejects it and shuts the speaker down
		Waits.until("the worker to end after the decode error", () -> !Speaker.isStarted() && Waits.threadsIn(Speaker.class) == before);
		Speaker.startSpeaker();
		// A started speaker has a waiting worker even with nothing queued, and shutdownSpeaker
		// must end that worker.
		Waits.until("the worker to wait", () -> Waits.threadsIn(Speaker.class) > before);
		Speaker.shutdownSpeaker();
		Waits.until("the worker to end", () -> Waits.threadsIn(Speaker.class) == before);
	}

	/** A voice packet as Microphone frames it: type 1, the two lengths, user id, team id, audio. */
	private static byte[] packet(byte[] audio) {
		byte[] id = ("" + DEVICE_PK).getBytes(StandardCharsets.UTF_8);
		byte[] team = ("" + TEAM_ID).getBytes(StandardCharsets.UTF_8);
		byte[] p = new byte[3 + id.length + team.length + audio.length];
		p[0] = 1;
		// Each length is stored in one signed byte, so an id longer than 127 bytes would read back
		// as negative.
		p[1] = (byte) id.length;
		p[2] = (byte) team.length;
		System.arraycopy(id, 0, p, 3, id.length);
		System.arraycopy(team, 0, p, 3 + id.length, team.length);
		System.arraycopy(audio, 0, p, 3 + id.length + team.length, audio.length);
		return p;
	}

	/** The broadcast UDPCore makes of a voice datagram. */
	private Intent voice(byte[] payload) {
		Intent in = new Intent("com.brilevik.network.KEEP_ALIVE_VOICE").setPackage(app.getPackageName());
		// Without a payload the intent has no pay_load extra at all, which is the missing-payload
		// case in dropsMalformedPackets.
		return payload == null ? in : in.putExtra("pay_load", payload);
	}

	private List<Intent> exitRequests() {
		List<Intent> exits = new ArrayList<Intent>();
		// Only SEND_REQUEST broadcasts whose param is a ReqTeamExit are counted among everything
		// the app has broadcast.
		for (Intent in : shadowOf(app).getBroadcastIntents()) {
			if ("com.brilevik.network.SEND_REQUEST".equals(in.getAction())
					&& in.getSerializableExtra("param") instanceof ReqTeamExit) {
				exits.add(in);
			}
		}
		return exits;
	}

	private static void setLastSent(long time) throws Exception {
		Field lastSent = SpeakReceiver.class.getDeclaredField("lastSent");
		lastSent.setAccessible(true);
		// lastSent is static, so null is passed in place of an instance.
		lastSent.setLong(null, time);
	}
}
