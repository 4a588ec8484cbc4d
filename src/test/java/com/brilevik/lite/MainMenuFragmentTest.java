/*
 * Walks the side menu hosted by ActHelp for a saved user: the header shows the user's name, the
 * list has six items, the first five each start their own screen, and the last closes the open
 * screens. A second activity, ActLogin, is opened to prove that quitting finishes it as well, not
 * only the host.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brilevik.domain.model.User;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.lite.map.ActFindCarN;
import com.brilevik.lite.map.ActRemoteControl;
import com.brilevik.utility.InfoUtil;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

	@Test
	public void itemsOpenTheirScreensAndQuitClosesThem() {
		User u = new User();
		u.setUser_code("U1");
		u.setUser_name("Ann");
		InfoUtil.saveUser(u);
		ActHelp help = Robolectric.setupActivity(ActHelp.class);
		// Kept open to check that quitting closes screens other than the one holding the menu.
		ActLogin other = Robolectric.setupActivity(ActLogin.class);
		assertEquals("Ann", ((TextView) help.findViewById(R.id.tv_name)).getText().toString());
		ListView list = (ListView) help.findViewById(R.id.lv_menu_list);
		assertEquals(6, list.getAdapter().getCount());
		// The order of this array must match the menu's item positions 0 to 4.
		Class<?>[] screens = { ActFindCarN.class, ActAddress.class, ActRemoteControl.class, CaptureActivity.class, ActSettings.class };
		for (int i = 0; i < screens.length; i++) {
			// A null view is passed; the item click path here does not need a row view.
			list.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		}
		// Position 5 is the quit item.
		list.performItemClick(null, 5, 5);
		// Lets the finishing work posted by the quit item run before both screens are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(help.isFinishing() && other.isFinishing());
	}
}
