package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brilevik.AppTestRunner;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class ActSplashTest {

	@Test
	public void routesToLoginWithoutSavedUser() {
		ActSplash splash = Robolectric.setupActivity(ActSplash.class);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
