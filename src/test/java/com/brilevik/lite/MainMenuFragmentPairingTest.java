/*
 * Tests pairing from the side menu of ActSettings against StandInServer. Menu item 3 opens
 * CaptureActivity; the test fills the scanner's form and hands its result back to the host, which
 * sends the match code to the server. A known code sets device 3 as the default both on the user
 * and in InfoUtil. An unknown code leaves no default. Menu item 0 leads through ActFindCarN's
 * not-paired dialog back to the scanner.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brilevik.domain.model.User;
import com.brilevik.lite.map.ActFindCarN;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pairing from the side menu: the QR scan and the not-paired dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentPairingTest {
	private ActSettings host;

	@Before
	public void setUp() {
		StandInServer.start();
		// user 465 is paired with car 3 on the server already: pairing again leaves its state as it was
		User u = new User();
		u.setPk(465);
		u.setLogin_no("sampleuser");
		u.setUser_code("U465");
		u.setUser_name("样例用户");
		u.setMobile("13800000465");
		// The local user has no default device, so pairing must set it from the server's reply.
		InfoUtil.saveUser(u);
		// where login leads a user without a device: the settings, with the side menu open
		host = Robolectric.buildActivity(ActSettings.class, new Intent().putExtra("first", true)).setup().get();
		// Clears any toast shown during setup, so the waits below react only to the pairing reply.
		ShadowToast.reset();
	}

	@Test
	public void scannedQrCodePairsTheDefaultDevice() throws Exception {
		scan(clickMenu(3), "http://dev.app-server.example/pair?matchCode=2468");
		Waits.until("the reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals(host.getString(R.string.match_okay), ShadowToast.getTextOfLatestToast());
		// The pairing updates both the saved user's default device and the device InfoUtil
		// returns.
		assertEquals(3, InfoUtil.getUser().getDefaultDevice().getPk());
		assertEquals(3, InfoUtil.getDevice().getPk());
	}

	@Test
	public void unknownQrCodeIsRefused() throws Exception {
		scan(clickMenu(3), "http://dev.app-server.example/pair?matchCode=9999");
		Waits.until("the reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals(host.getString(R.string.two_dimensional_code_error), ShadowToast.getTextOfLatestToast());
		// A refused code leaves the user without a default device.
		assertNull(InfoUtil.getUser().getDefaultDevice());
	}

	@Test
	public void notPairedDialogOpensTheScanner() {
		IntentForResult find = clickMenu(0);
		// The find-car screen is started with the intent the menu sent, so its result can be
		// routed back to the host.
		ActFindCarN screen = Robolectric.buildActivity(ActFindCarN.class, find.intent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_pair_ok).performClick();
		assertTrue(screen.isFinishing());
		// Passing the dialog's result back to the host is what makes the host start the scanner.
		shadowOf(host).receiveResult(find.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		IntentForResult scanner = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
		// The scanner is started with request code 0.
		assertEquals(0, scanner.requestCode);
	}

	private IntentForResult clickMenu(int position) {
		ListView list = (ListView) host.findViewById(R.id.lv_menu_list);
		// getView builds a real row, so the click handler receives a view rather than null, as it
		// would on a device.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/** Types the text into the scanner stand-in, confirms, and hands its result to the menu. */
	private void scan(IntentForResult request, String text) {
		// The scanner's content view holds a form whose first child is the text field and whose
		// second is the confirm button.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		shadowOf(host).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}
}
