/*
 * Robolectric starts the network remote-control screen and checks it step by step. The title bar
 * shows its title text and the menu frame starts hidden. A click on the title bar's logo shows the
 * menu, and Back then hides the menu again without finishing the activity.
 */
package com.brilevik.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilevik.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActRemoteForNetWorkTest {

	@Test
	public void opensWithItsTitleAndTheMainMenu() {
		ActRemoteForNetWork screen = Robolectric.setupActivity(ActRemoteForNetWork.class);
		assertEquals(screen.getString(R.string.title_remote_for_nw), screen.getTitleBar().getTitleTextButton().getText().toString());
		assertFalse(screen.findViewById(R.id.fl_menu_frame).isShown());
		// performClick runs the logo's click listener at once, so the menu state can be asserted
		// on the next line.
		screen.getTitleBar().getLogoView().performClick();
		assertTrue(screen.findViewById(R.id.fl_menu_frame).isShown());
		screen.onBackPressed();
		assertFalse(screen.findViewById(R.id.fl_menu_frame).isShown());
		assertFalse(screen.isFinishing());
	}
}
