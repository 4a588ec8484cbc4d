/*
 * Checks that the track screen starts under an AppCompat theme, which gives it a support action
 * bar, and that the root of its layout in the content frame is a LinearLayout.
 */
package com.brilevik.lite.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActTrackTest {

	@Test
	public void showsItsLayoutUnderTheAppCompatTheme() {
		ActTrack track = Robolectric.setupActivity(ActTrack.class);
		assertNotNull(track.getSupportActionBar());
		ViewGroup content = (ViewGroup) track.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}
}
