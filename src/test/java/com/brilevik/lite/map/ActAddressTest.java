/*
 * Tests the address list screen: its six slots, filling an empty slot through the picker,
 * reloading saved addresses, sending one to the car and deleting one. It also covers the offline,
 * unknown-device, empty-reply and unpaired paths. Helpers slot and name read rows of ll_container,
 * and pick fakes the picker's answer with receiveResult. One test instead runs real pickers and
 * confirms them with ActAddressPickerNTest.confirmSent. Sends go out as SEND_REQUEST broadcasts
 * and end in toasts, so most checks poll with until.
 */
package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.User;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.lite.Waits;
import com.brilevik.utility.InfoUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActAddressTest {

	/**
	 * Slot i is the i-th child of ll_container; with six rows, i runs from 0 to 5.
	 */
	private static View slot(Activity screen, int i) {
		return ((ViewGroup) screen.findViewById(R.id.ll_container)).getChildAt(i);
	}

	private static String name(View slot) {
		return ((TextView) slot.findViewById(R.id.tv_item_name)).getText().toString();
	}

	/** Taps the slot with an address, confirms, and waits for the toast of the reply. */
	private static void send(Activity screen, int i, int toast) throws Exception {
		// A slot that already holds an address asks whether to send it instead of opening the
		// picker.
		slot(screen, i).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String text = screen.getString(toast);
		until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen, taps empty slot i and gives back the picker's answer for it. */
	private static ActAddress pick(int i, String address) {
		// setupActivity runs through resume, so the rows are already filled from storage before
		// the tap.
		ActAddress screen = Robolectric.setupActivity(ActAddress.class);
		slot(screen, i).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		// An empty slot opens ActAddressPickerN for a result; this checks that the tap reached the
		// picker and not another screen.
		assertEquals(ActAddressPickerN.class.getName(), picker.intent.getComponent().getClassName());
		// The slot code the screen put in the intent is echoed back, as the picker does, so the
		// screen knows which row the answer is for.
		int code = picker.intent.getIntExtra(ActAddress.SEARCH_ADDRESS_KEY, 0);
		// Result code 1 and the latitude and longitude keys match what ActAddressPickerN returns.
		shadowOf(screen).receiveResult(picker.intent, 1, new Intent().putExtra(ActAddress.SEARCH_ADDRESS_KEY, code)
				.putExtra("address", address).putExtra("latitude", 23.13).putExtra("longitude", 113.33));
		return screen;
	}

	@Test
	public void slotsPickRestoreSendAndDelete() throws Exception {
		MapTestKit.login("sampleuser");
		ActAddress screen = pick(1, "花城大道");
		// The list always has six rows, however many hold an address.
		assertEquals(6, ((ViewGroup) screen.findViewById(R.id.ll_container)).getChildCount());
		assertEquals("花城大道", name(slot(screen, 1)));

		// A second, fresh screen still shows the pick, which proves it was stored and not only
		// drawn.
		screen = Robolectric.setupActivity(ActAddress.class);
		assertEquals(screen.getString(R.string.address_company),
				((TextView) slot(screen, 1).findViewById(R.id.tv_item_label)).getText().toString());
		assertEquals("花城大道", name(slot(screen, 1)));
		assertEquals("", name(slot(screen, 0)));
		send(screen, 1, R.string.send_address_successful);

		// Delete clears the row at once, and the third fresh screen below shows the stored value
		// is gone too.
		slot(screen, 1).findViewById(R.id.iv_delete).performClick();
		assertEquals("", name(slot(screen, 1)));
		assertEquals("", name(slot(Robolectric.setupActivity(ActAddress.class), 1)));
	}

	@Test
	public void fourAddressesPickedInOneRunAreEachShownAndSent() throws Exception {
		MapTestKit.login("sampleuser");
		// As at the start of a run, where a picker counting tags of its own would draw the ones that
		// the screens opened before it hold.
		ActBase.REQ_TAG_GENERATOR = ActAddressPickerN.REQ_TAG_GENERATOR;
		// Once the tag generator is shared, the list screen and each picker draw their request
		// tags from the same generator.
		ActAddress screen = Robolectric.setupActivity(ActAddress.class);
		// Fills the first four slots in turn: tap, run a real picker from the captured intent,
		// long-press, confirm, then hand the picker's own result back.
		for (int i = 0; i < 4; i++) {
			slot(screen, i).performClick();
			ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
			ActAddressPickerN picker = Robolectric.buildActivity(ActAddressPickerN.class, open.intent).setup().get();
			GoogleMap map = MapTestKit.map(picker);
			MapTestKit.answer(picker.geocoder, "地址" + i, 23.12, 113.32);
			map.longClick(new LatLng(23.12, 113.32));
			until("the address", () -> map.getMarkers().size() == 1);
			// Clearing toasts makes confirmSent wait for this round's success toast rather than
			// match the one left by the previous round.
			ShadowToast.reset();
			ActAddressPickerNTest.confirmSent(picker);
			shadowOf(screen).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals("地址" + i, name(slot(screen, i)));
		}
	}

	@Test
	public void offlineCarAndOtherErrorsToastTheirFailure() throws Exception {
		// For this account the send ends in the car-not-online toast rather than success.
		MapTestKit.login("13900000000");
		ActAddress screen = pick(0, "海珠区");
		send(screen, 0, R.string.car_not_online_send_address_fail);
		User user = InfoUtil.getUser();
		// A default device with pk 99 is one the server does not know, so the second send ends in
		// the generic failure toast.
		Device unknown = new Device();
		unknown.setPk(99);
		user.setDefaultDevice(unknown);
		InfoUtil.saveUser(user);
		send(screen, 0, R.string.send_address_fail);
	}

	@Test
	public void anEmptyReplyClosesTheProgressAndAnUnpairedUserIsAskedToPair() throws Exception {
		MapTestKit.login("sampleuser");
		ActAddress screen = pick(0, "海珠区");
		slot(screen, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted work, so the progress dialog is up and the request broadcast has
		// gone out.
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The tag of the last request lets the test answer that request itself with an empty
		// response.
		int tag = Waits.lastBroadcast("com.brilevik.network.SEND_REQUEST").getIntExtra("tag", 0);
		// An empty resp must close the progress dialog and toast failure; the server's real reply
		// still comes later and toasts success, which the wait below checks.
		screen.onResponse(screen, new Intent().putExtra("tag", tag).putExtra("resp", ""));
		assertFalse(progress.isShowing());
		String fail = screen.getString(R.string.send_address_fail);
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
		String sent = screen.getString(R.string.send_address_successful);
		until("the real reply", () -> ShadowToast.showedToast(sent));

		// paired when the screen opened, unpaired since
		User user = InfoUtil.getUser();
		// The device is removed after the screen opened, so the pair hint must come from the check
		// made at send time.
		user.setDefaultDevice(null);
		InfoUtil.saveUser(user);
		slot(screen, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.main_hint_client),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_html_text)).getText().toString());
	}

	@Test
	public void firstOpeningRefreshesTheUserOnlyWithinTheApp() throws Exception {
		MapTestKit.login("sampleuser");
		// With first set to true the screen refreshes the user on open, and the broadcast carrying
		// that request is addressed to the app's own package.
		Robolectric.buildActivity(ActAddress.class, new Intent().putExtra("first", true)).setup();
		assertEquals(InfoUtil.getApp().getPackageName(), Waits.lastBroadcast("com.brilevik.network.SEND_REQUEST").getPackage());
	}

	@Test
	public void withoutDefaultDeviceAddressAndFindCarAskToPair() throws Exception {
		User user = MapTestKit.login("sampleuser");
		user.setDefaultDevice(null);
		InfoUtil.saveUser(user);
		// Both screens show the pair hint on opening when the user has no default device, and its
		// OK button finishes the screen.
		for (Class<? extends Activity> c : new Class[] { ActAddress.class, ActFindCarN.class }) {
			Activity screen = Robolectric.setupActivity(c);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(screen.getString(R.string.main_hint_client),
					((TextView) dialog.findViewById(R.id.tv_html_text)).getText().toString());
			dialog.findViewById(R.id.btn_not_pair_ok).performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
