package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.User;
import com.brilevik.lite.R;
import com.brilevik.utility.InfoUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActFindCarNTest {

	@Test
	public void currentMarksTheCarAndLastTwoDaysMarksItsPath() throws Exception {
		MapTestKit.login("sampleuser");
		ActFindCarN screen = Robolectric.setupActivity(ActFindCarN.class);
		GoogleMap map = MapTestKit.map(screen);
		MapTestKit.answer(screen.geocoder, "花城大道", 23.1353, 113.3274);
		screen.findViewById(R.id.btn_current_loc).performClick();
		until("the car's marker", () -> map.getMarkers().size() == 1);
		Marker car = map.getMarkers().get(0);
		assertEquals("花城大道", car.getTitle());
		assertEquals(23.1353, car.getPosition().latitude, 1e-4);
		assertEquals(113.3274, car.getPosition().longitude, 1e-4);
		String fix = ShadowToast.getTextOfLatestToast();
		assertTrue(fix, fix.matches("爱车位置时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		screen.findViewById(R.id.btn_lasttwodays_loc).performClick();
		until("the path's markers", () -> map.getMarkers().size() == 7);
		assertEquals(23.1353, map.getMarkers().get(6).getPosition().latitude, 1e-4);
	}

	@Test
	public void aCarWithoutRecordsToastsTimeFailureAndNoRecord() throws Exception {
		User user = MapTestKit.login("sampleuser");
		Device quiet = new Device();
		quiet.setPk(2);
		user.setDefaultDevice(quiet);
		InfoUtil.saveUser(user);
		ActFindCarN screen = Robolectric.setupActivity(ActFindCarN.class);
		GoogleMap map = MapTestKit.map(screen);
		screen.findViewById(R.id.btn_current_loc).performClick();
		String timeFail = screen.getString(R.string.get_time_fail);
		until(timeFail, () -> timeFail.equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.btn_lasttwodays_loc).performClick();
		String none = screen.getString(R.string.no_record);
		until(none, () -> none.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map.getMarkers().isEmpty());
	}
}
