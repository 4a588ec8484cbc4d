/*
 * Checks ActSplash's routing on start. With no saved user it opens ActLogin. With a saved user it
 * shows a welcome toast containing the name and passes the "first" flag. It then opens ActSettings
 * when the user has no default device and ActAddress when one is set. In every case the splash
 * finishes itself.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.User;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.utility.InfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {

	@Test
	public void routesToLoginWithoutSavedUser() {
		ActSplash splash = Robolectric.setupActivity(ActSplash.class);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * Saves a user with the given default device, starts the splash, and checks the toast, the
	 * finish and the "first" extra; it returns the next intent for the caller to check the target.
	 */
	private Intent startWithUser(Device device) {
		User u = new User();
		u.setUser_code("U1");
		u.setUser_name("Ann");
		u.setDefaultDevice(device);
		InfoUtil.saveUser(u);
		ActSplash splash = Robolectric.setupActivity(ActSplash.class);
		assertEquals(splash.getString(R.string.login_success, "Ann"), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("first", false));
		return next;
	}

	@Test
	public void routesUserWithoutCarToSettings() {
		assertEquals(ActSettings.class.getName(), startWithUser(null).getComponent().getClassName());
	}

	@Test
	public void routesUserWithCarToAddresses() {
		// A bare Device is enough: only whether a device is set decides the route.
		assertEquals(ActAddress.class.getName(), startWithUser(new Device()).getComponent().getClassName());
	}
}
