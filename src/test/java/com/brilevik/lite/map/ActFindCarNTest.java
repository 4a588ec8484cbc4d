/*
 * Tests the find-car screen against the StandInServer. The current-location button marks the car
 * at its geocoded address and toasts the time of its last fix, and the last-two-days button draws
 * its path as markers. The first test changes car 3's fix time in the server's backend by
 * reflection and restores it in finally, so later tests see the seeded value. The second test uses
 * car 2, which has no records, and then an unreachable server to reach the failure toasts.
 */
package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.User;
import com.brilevik.lite.R;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActFindCarNTest {

	@Test
	public void currentMarksTheCarAndLastTwoDaysMarksItsPath() throws Exception {
		MapTestKit.login("sampleuser");
		// the car's last fix, on the stand-in server: yesterday at 22:52:07
		Map<Long, Object> cars = ReflectionHelpers.getField(StandInServer.backend(), "cars");
		Device device = ReflectionHelpers.getField(cars.get(3L), "device");
		Date seeded = device.getCurrent_loc_time();
		Calendar fix = Calendar.getInstance();
		// Yesterday at 22:52:07 in local time, so the toast must show yesterday's yyyy-MM-dd
		// followed by 22:52:07.
		fix.add(Calendar.DATE, -1);
		fix.set(Calendar.HOUR_OF_DAY, 22);
		fix.set(Calendar.MINUTE, 52);
		fix.set(Calendar.SECOND, 7);
		device.setCurrent_loc_time(fix.getTime());
		ActFindCarN screen = Robolectric.setupActivity(ActFindCarN.class);
		GoogleMap map = MapTestKit.map(screen);
		MapTestKit.answer(screen.geocoder, "花城大道", 23.1353, 113.3274);
		// The seeded time is put back even if the wait for the marker fails.
		try {
			screen.findViewById(R.id.btn_current_loc).performClick();
			until("the car's marker", () -> map.getMarkers().size() == 1);
		} finally {
			device.setCurrent_loc_time(seeded);
		}
		Marker car = map.getMarkers().get(0);
		assertEquals("花城大道", car.getTitle());
		// Positions are compared to within 1e-4 degrees.
		assertEquals(23.1353, car.getPosition().latitude, 1e-4);
		assertEquals(113.3274, car.getPosition().longitude, 1e-4);
		assertEquals("爱车位置时间：" + new SimpleDateFormat("yyyy-MM-dd").format(fix.getTime()) + " 22:52:07",
				ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.btn_lasttwodays_loc).performClick();
		// The path shows seven markers, and the last one (index 6) lies at the car's current
		// latitude.
		until("the path's markers", () -> map.getMarkers().size() == 7);
		assertEquals(23.1353, map.getMarkers().get(6).getPosition().latitude, 1e-4);
	}

	@Test
	public void aCarWithoutRecordsToastsTimeFailureAndNoRecord() throws Exception {
		User user = MapTestKit.login("sampleuser");
		Device quiet = new Device();
		// Car 2 has no location records on the server, so both buttons hit their empty cases.
		quiet.setPk(2);
		user.setDefaultDevice(quiet);
		InfoUtil.saveUser(user);
		ActFindCarN screen = Robolectric.setupActivity(ActFindCarN.class);
		GoogleMap map = MapTestKit.map(screen);
		screen.findViewById(R.id.btn_current_loc).performClick();
		String timeFail = screen.getString(R.string.get_time_fail);
		until(timeFail, () -> timeFail.equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be closed after the failure as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.btn_lasttwodays_loc).performClick();
		String none = screen.getString(R.string.no_record);
		until(none, () -> none.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.getMarkers().isEmpty());

		// nothing answers on port 1: the path request throws
		String server = InfoUtil.getHttpServer();
		// The previous server address is restored in finally, so later tests reach the server
		// again.
		InfoUtil.setHttpServer("http://dev.app-server.example:1/app");
		try {
			screen.findViewById(R.id.btn_lasttwodays_loc).performClick();
			String fail = screen.getString(R.string.get_address_fail);
			until(fail, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			InfoUtil.setHttpServer(server);
		}
	}
}
