/*
 * Runs ActRemoteForBluetooth over a shadow Bluetooth socket, with the test playing the peer: it
 * writes into the socket's input feeder and reads what the screen sends from its output sink.
 * After a device is picked, the peer first sends its width and height as two ints. The screen then
 * polls for status with a type byte, which the peer answers with a UTF JSON string, and sends
 * shortcuts and keys as a type byte followed by ints, and touches with two more floats scaled to
 * the peer's size. A peer that goes away after connecting brings back the device dialog with a
 * toast; a first connection that fails toasts and finishes the screen.
 */
package com.brilevik.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brilevik.lite.R;
import com.brilevik.lite.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActRemoteForBluetoothTest {

	private ActivityController<ActRemoteForBluetooth> controller;
	private ActRemoteForBluetooth act;
	/**
	 * The peer's two ends: what it sends to the screen, and below, what the screen sent to it.
	 */
	private DataOutputStream peerOut;
	private DataInputStream peerIn;

	/**
	 * Opens the screen with a remembered device and a discovered one, and picks the remembered one.
	 * The given keys are pressed while the connection is held at saving the picked device.
	 */
	private void pickRemembered(int... keys) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).setName("Car");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("remote_control_key", "00:11:22:33:44:55").commit();
		controller = Robolectric.buildActivity(ActRemoteForBluetooth.class).setup();
		act = controller.get();
		act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		shadowOf(Looper.getMainLooper()).idle();
		// On this screen the device list sits in a dialog, not in the activity layout.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_remote_scan_result);
		assertEquals(2, list.getAdapter().getCount());
		// Holding the preferences' internal lock stalls the screen's save of the picked device, so
		// the connection cannot finish while the keys go in; each sleep gives a key time to be
		// handled.
		synchronized (ReflectionHelpers.getField(PreferenceManager.getDefaultSharedPreferences(act), "mLock")) {
			list.performItemClick(null, 0, 0);
			for (int key : keys) {
				act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
				Thread.sleep(100);
			}
		}
		// The socket field is set once the lock is released and the connection is made.
		Waits.until("the socket", () -> ReflectionHelpers.getField(act, "socket") != null);
		BluetoothSocket socket = ReflectionHelpers.getField(act, "socket");
		assertEquals("00:11:22:33:44:55", socket.getRemoteDevice().getAddress());
		// The feeder is what the screen will read and the sink what it wrote, named from the
		// peer's side.
		peerOut = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peerIn = new DataInputStream(shadowOf(socket).getOutputStreamSink());
	}

	@After
	public void tearDown() {
		// Each test leaves a controller behind; destroy runs the screen's teardown.
		controller.destroy();
	}

	/**
	 * Reads one type byte, then each expected value as a four-byte int, in the order the screen
	 * wrote them.
	 */
	private void expect(int type, int... ints) throws Exception {
		assertEquals(type, peerIn.readByte());
		for (int i : ints) {
			assertEquals(i, peerIn.readInt());
		}
	}

	/**
	 * A touch is the type byte, the action int, then x and y as floats, compared as one string so
	 * a failure shows both.
	 */
	private void expectTouch(int type, int action, float x, float y) throws Exception {
		expect(type, action);
		assertEquals(x + "," + y, peerIn.readFloat() + "," + peerIn.readFloat());
	}

	private static void touch(View view, int action, float x, float y) {
		// Times and meta state are zero; only the action and the position matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void connectsPollsStatusSendsCommandsAndReopensThePickerWhenBroken() throws Exception {
		pickRemembered();
		// The peer reports 1600 by 960 first, and touches are scaled to that size.
		peerOut.writeInt(1600);
		peerOut.writeInt(960);
		// writeUTF sends the status JSON with its two-byte length prefix, as the answer to the
		// screen's poll.
		peerOut.writeUTF("{\"mtvOpen\":true,\"videoOpen\":true}");
		expect(ActRemoteForBluetooth.TYPE_STATUS);
		TextView video = (TextView) act.findViewById(R.id.tv_remote_video);
		TextView mtv = (TextView) act.findViewById(R.id.tv_remote_mtv_state);
		// Both flags true show as the open texts for the driving record and the reverse image.
		Waits.until("the status", () -> video.getText().toString().equals(act.getString(R.string.driving_record_open)));
		assertEquals(act.getString(R.string.reverse_image_open), mtv.getText().toString());
		// The next poll goes out a second later and waits for its answer; the commands follow it.
		expect(ActRemoteForBluetooth.TYPE_STATUS);

		// The four clicks and the back key then go out in this order; back is forwarded as a key
		// and does not close the screen.
		video.performClick();
		act.findViewById(R.id.tv_remote_voice_help).performClick();
		mtv.performClick();
		act.findViewById(R.id.tv_remote_team).performClick();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_VIDEO);
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_VOICE);
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_MTV);
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_TEAM);
		expect(ActRemoteForBluetooth.TYPE_KEY, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(act.isFinishing());

		View pad = act.findViewById(R.id.view_touch);
		int w = pad.getWidth(), h = pad.getHeight();
		// A down at half the width and a quarter of the height maps to 800, 240 on the 1600 by 960
		// peer.
		touch(pad, MotionEvent.ACTION_DOWN, w / 2f, h / 4f);
		expectTouch(ActRemoteForBluetooth.TYPE_MOUSEPOINTER, MotionEvent.ACTION_DOWN, 800f, 240f);
		((Switch) act.findViewById(R.id.sw_remote_mode_change)).setChecked(true);
		// Outside the pad a move is dropped and a release is held to the nearest edge.
		touch(pad, MotionEvent.ACTION_MOVE, w + 50, -10);
		touch(pad, MotionEvent.ACTION_UP, w + 50, -10);
		// After the switch, the same events go as TYPE_TOUCH; the dropped move sends nothing, and
		// the release lands at x 1600, the right edge, and y 0, the top.
		expectTouch(ActRemoteForBluetooth.TYPE_TOUCH, MotionEvent.ACTION_UP, 1600f, 0f);

		View call = act.findViewById(R.id.tv_remote_call);
		touch(call, MotionEvent.ACTION_DOWN, 1, 1);
		touch(call, MotionEvent.ACTION_UP, 1, 1);
		// The call shortcut goes on both press and release, each with the motion action as a
		// second int.
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_CALL, MotionEvent.ACTION_DOWN);
		expect(ActRemoteForBluetooth.TYPE_SHORTCUT, IRemoteCommandForBT.TYPE_SHORTCUT_CALL, MotionEvent.ACTION_UP);

		// The peer goes away while the poll waits: the device dialog comes back.
		peerOut.close();
		// The latest dialog must hold the device list and be showing; matching on the list tells
		// it apart from any other dialog.
		Waits.until("the device dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_remote_scan_result) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals(act.getString(R.string.connecte_break), ShadowToast.getTextOfLatestToast());
		// A break after a working connection keeps the screen open, unlike a failed first
		// connection.
		assertFalse(act.isFinishing());
	}

	@Test
	public void aKeyPressedWhileConnectingGoesOutAndOneSenderServesTheReconnect() throws Exception {
		pickRemembered(KeyEvent.KEYCODE_A);
		// Kept so an identity check can show the reconnect reuses this thread.
		Thread sender = ReflectionHelpers.getField(act, "sendThread");
		peerOut.writeInt(1600);
		peerOut.writeInt(960);
		// The wait also ends if the screen finishes, so a failed connection trips the assertion
		// next instead of timing out.
		Waits.until("the key", () -> act.isFinishing() || peerIn.available() > 0);
		assertFalse(act.isFinishing());
		// The key pressed while the save was held is the first thing sent once the size is in.
		expect(ActRemoteForBluetooth.TYPE_KEY, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);

		peerOut.close();
		Waits.until("the device dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_remote_scan_result) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		// The broken socket is kept to tell when a new one replaces it.
		BluetoothSocket broken = ReflectionHelpers.getField(act, "socket");
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_remote_scan_result)).performItemClick(null, 0, 0);
		// Picking the device again in the reopened dialog opens a new socket.
		Waits.until("the new socket", () -> ReflectionHelpers.getField(act, "socket") != broken);
		// The same sendThread object serves the new connection.
		assertSame(sender, ReflectionHelpers.getField(act, "sendThread"));
		BluetoothSocket socket = ReflectionHelpers.getField(act, "socket");
		// writeLong(0) puts eight zero bytes, which are read as width 0 and height 0, so the
		// connection can go on.
		new DataOutputStream(shadowOf(socket).getInputStreamFeeder()).writeLong(0);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		// Reads the new socket's output; the old peerIn was bound to the broken one.
		peerIn = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		expect(ActRemoteForBluetooth.TYPE_KEY, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B);
	}

	@Test
	public void aReopenedScreenShowsTheStateTheRemoteReports() throws Exception {
		// Opens the screen twice, destroying the first one, to check that a second instance still
		// shows the reported status.
		for (int open = 0; open < 2; open++) {
			if (controller != null) {
				controller.destroy();
			}
			pickRemembered();
			peerOut.writeInt(1600);
			peerOut.writeInt(960);
			peerOut.writeUTF("{\"mtvOpen\":true,\"videoOpen\":true}");
			TextView video = (TextView) act.findViewById(R.id.tv_remote_video);
			Waits.until("the status", () -> video.getText().toString().equals(act.getString(R.string.driving_record_open)));
		}
	}

	@Test
	public void failedConnectionToastsAndCloses() throws Exception {
		pickRemembered();
		peerOut.close();
		// Closing the peer before it sends its size makes the connection fail.
		Waits.until("the screen to finish", () -> act.isFinishing());
		// A failed first connection toasts connecte_fail, not the connecte_break shown for a lost
		// one.
		assertEquals(act.getString(R.string.connecte_fail), ShadowToast.getTextOfLatestToast());
	}
}
