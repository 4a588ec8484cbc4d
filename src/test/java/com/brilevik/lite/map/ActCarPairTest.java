/*
 * Tests the pairing screen. It looks for a car when the accelerometer reports a shake or
 * act_pair_swings is tapped, using the last known GPS fix. It then shows a match-code dialog and
 * sends the typed code to the server. setUp starts the server, saves user 465, adds an
 * accelerometer and sets a location before building the screen. Helpers fake sensor events and
 * fixes, wait for each newly shown code dialog and count the find requests sent.
 */
package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqMatchByCode;
import com.brilevik.lite.R;
import com.brilevik.lite.Waits;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Pairing by shake (or tap) against the stand-in server: car 3, match code 2468, is online near the test point. */
@RunWith(RobolectricTestRunner.class)
public class ActCarPairTest {
	private Context app;
	private ActCarPair screen;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// user 465 is paired with car 3 on the server already: pairing again leaves its state as it was
		User u = new User();
		u.setPk(465);
		u.setUser_code("U465");
		u.setUser_name("样例用户");
		InfoUtil.saveUser(u);
		// Added before setupActivity, so the accelerometer already exists when the screen is
		// created.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		at(23.1400, 113.3274);
		screen = Robolectric.setupActivity(ActCarPair.class);
	}

	@Test
	public void shakeFindsTheCarAndPairsIt() throws Exception {
		// A reading of (2, 3, 19) has magnitude sqrt(4 + 9 + 361), about 19.3, roughly twice
		// gravity, and counts as a shake; (0, 0, 9.8) below is a phone at rest.
		shake(2, 3, 19);
		AlertDialog code = codeDialog(null);
		// The dialog title names the car that was found.
		assertTrue(shadowOf(code).getTitle().toString().contains("小蓝"));
		// No progress dialog may still be showing once the code dialog is up.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		answer(code, "2468");
		until("the screen to finish", screen::isFinishing);
		// Pairing stores car 3 both as the user's default device and as the current device.
		assertEquals(3, InfoUtil.getUser().getDefaultDevice().getPk());
		assertEquals(3, InfoUtil.getDevice().getPk());
	}

	@Test
	public void failuresLetANewShakeStart() throws Exception {
		shake(0, 0, 9.8f);
		// At (0, 0) no car is near, so the find started by the tap fails and toasts.
		at(0, 0);
		screen.findViewById(R.id.act_pair_swings).performClick();
		until("a toast", () -> ShadowToast.getLatestToast() != null);
		at(23.1400, 113.3274);
		shake(2, 3, 19);
		shake(2, 3, 19);
		AlertDialog code = codeDialog(null);
		answer(code, "1357");
		// the server, not the screen, checks the typed code
		assertEquals("1357", ((ReqMatchByCode) Waits.lastBroadcast("com.brilevik.network.SEND_REQUEST")
				.getSerializableExtra("param")).getMatchCode());
		until("the refusal", () -> ShadowToast.showedToast(app.getString(R.string.match_code_error)));
		// Idling lets other receivers handle the same reply; the latest toast must still be the
		// refusal.
		ShadowLooper.idleMainLooper();
		// the side menu leaves the reply to the screen's own request alone
		assertEquals(app.getString(R.string.match_code_error), ShadowToast.getTextOfLatestToast());
		shake(2, 3, 19);
		// Passing the old dialog makes the wait accept only a newly shown one.
		code = codeDialog(code);
		// Cancelling the code dialog must also let a later shake start a new find.
		code.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		shake(2, 3, 19);
		codeDialog(code);
		// Find requests are counted from broadcasts carrying REQ_FIND_MATCH_CODE over the whole
		// test; no pairing succeeded, so the screen stays open.
		assertEquals(4, finds());
		assertFalse(screen.isFinishing());
	}

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	private void shake(float x, float y, float z) {
		Sensor s = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each event is stamped with System.nanoTime, so successive shakes carry increasing times.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] { x, y, z }).setTimestamp(System.nanoTime()).build());
	}

	private void at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Only the GPS provider's last known location is set.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The match-code dialog shown after {@code previous}, once the find reply has come. */
	private static AlertDialog codeDialog(final Dialog previous) throws Exception {
		// Requires a showing AlertDialog that is not a ProgressDialog (a subclass of AlertDialog)
		// and is not previous; with previous null, the first such dialog is accepted.
		until("the match-code dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d != previous && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void answer(AlertDialog code, String text) {
		// The dialog's custom view is a ViewGroup whose first child is the code field.
		EditText edit = (EditText) ((ViewGroup) shadowOf(code).getView()).getChildAt(0);
		edit.setText(text);
		code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Match-code searches sent so far. */
	private int finds() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Counts one for each SEND_REQUEST broadcast whose tag is the find tag; other requests
			// add nothing.
			n += "com.brilevik.network.SEND_REQUEST".equals(i.getAction()) && i.getIntExtra("tag", 0) == ActCarPair.REQ_FIND_MATCH_CODE ? 1 : 0;
		}
		return n;
	}
}
