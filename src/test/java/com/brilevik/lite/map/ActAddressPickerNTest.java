/*
 * Drives the address picker screen under Robolectric by acting as the user and checking what the
 * picker leaves behind. Each test logs in through MapTestKit, opens the picker with a slot number,
 * obtains its map and primes its geocoder. It then long-presses the map, goes through the place
 * search, or hands a search result straight back. Assertions cover the map's markers, the send
 * question, the success toast and the result intent returned to the caller. confirmSent is shared
 * with ActAddressTest, which runs real pickers from the address list.
 */
package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilevik.lite.R;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActAddressPickerNTest {

	/**
	 * Login comes first because the picker is created right after with the saved user; the slot
	 * number travels in the SEARCH_ADDRESS_KEY extra and is echoed in the result.
	 */
	private static ActAddressPickerN open(int slot) throws Exception {
		MapTestKit.login("sampleuser");
		return Robolectric.buildActivity(ActAddressPickerN.class,
				new Intent().putExtra(ActAddress.SEARCH_ADDRESS_KEY, slot)).setup().get();
	}

	/** Confirms the send question and waits for the success toast. */
	static void confirmSent(Activity picker) throws Exception {
		// Takes the latest alert dialog to be the send question; its reply arrives asynchronously,
		// so the success toast is polled for instead of read at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String sent = picker.getString(R.string.send_address_successful);
		until(sent, () -> sent.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void longPressMarksTheAddressAndSendsIt() throws Exception {
		ActAddressPickerN picker = open(3);
		GoogleMap map = MapTestKit.map(picker);
		// The answer is set before the long press, so the reverse lookup for that point returns
		// this single address.
		MapTestKit.answer(picker.geocoder, "珠江新城", 23.12, 113.32);
		map.longClick(new LatLng(23.12, 113.32));
		until("the first address", () -> map.getMarkers().size() == 1);
		MapTestKit.answer(picker.geocoder, "花城大道", 23.13, 113.33);
		map.longClick(new LatLng(23.13, 113.33));
		// The marker count stays at one after the second press, so only the changed title of
		// marker 0 shows that the second lookup has finished.
		until("the second address", () -> "花城大道".equals(map.getMarkers().get(0).getTitle()));
		assertEquals(1, map.getMarkers().size());
		// The send question shows the address line itself as its message.
		assertEquals("花城大道", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirmSent(picker);
		// The picker's result is code 1 with address, latitude, longitude and the slot it was
		// opened for (3 here); ActAddressTest feeds results of this shape back into the list.
		assertEquals(1, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(3, result.getIntExtra(ActAddress.SEARCH_ADDRESS_KEY, 0));
		assertEquals("花城大道", result.getStringExtra("address"));
		assertEquals(23.13, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(113.33, result.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void failedLookupToastsAndLeavesTheMapEmpty() throws Exception {
		ActAddressPickerN picker = open(2);
		GoogleMap map = MapTestKit.map(picker);
		// No geocoder answer is set here, so the lookup finds nothing, the analyze-error toast
		// appears and no marker is added.
		map.longClick(new LatLng(23.12, 113.32));
		String error = picker.getString(R.string.address_analyze_error);
		until(error, () -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void searchBoxPlaceGetsAMarkerThatAsksToSend() throws Exception {
		ActAddressPickerN picker = open(2);
		GoogleMap map = MapTestKit.map(picker);
		// Tapping ll_pick starts the place search for a result; the test builds that search
		// activity itself from the captured intent.
		picker.findViewById(R.id.ll_pick).performClick();
		ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
		PlaceAutocompleteActivity place = Robolectric.buildActivity(PlaceAutocompleteActivity.class, search.intent).setup().get();
		MapTestKit.answer(place.getGeocoder(), "广州塔", 23.1066, 113.3245);
		// The search activity's first content child is a form: child 0 is the text field and child
		// 1 the control that submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) place.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("广州塔");
		form.getChildAt(1).performClick();
		// Hands the search activity's result code and intent back to the picker by hand, as the
		// system would on return.
		shadowOf(picker).receiveResult(search.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("广州塔", marker.getTitle());
		assertEquals(23.1066, marker.getPosition().latitude, 1e-9);
		// clickMarker is true when the click was consumed; here the marker click raises the
		// can-you-send question instead of showing the address.
		assertTrue(map.clickMarker(marker));
		assertEquals(picker.getString(R.string.can_you_send_address), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirmSent(picker);
		assertEquals("广州塔", shadowOf(picker).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void aPlaceGivenBackBeforeTheMapIsReadyIsMarkedOnceItIs() throws Exception {
		MapTestKit.login("sampleuser");
		// a screen recreated on return from the search gets the place before its map
		ActAddressPickerN picker = Robolectric.buildActivity(ActAddressPickerN.class).create().start().get();
		picker.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("address", "广州塔")
				.putExtra("lat", 23.1066).putExtra("lng", 113.3245));
		// Getting the map idles the main looper, letting the map callback run and place the
		// pending marker.
		GoogleMap map = MapTestKit.map(picker);
		assertEquals("广州塔", map.getMarkers().get(0).getTitle());
	}
}
