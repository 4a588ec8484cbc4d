/*
 * Exercises the settings screen for a saved user with no car. Saving through the server updates
 * both the stored user and the name in the side menu. Mismatched passwords, an empty name or an
 * empty phone are caught locally without a request. Changing user clears the login and opens
 * ActLogin. setUp saves the user before building the screen, so the fields start from that record.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brilevik.domain.model.User;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActSettingsTest {
	private ActSettings act;

	/** The seed's reset-password account (no car), saved under another name than the server's. */
	@Before
	public void setUp() {
		StandInServer.start();
		// The local name differs from the one the server holds, so a later refresh of the menu
		// name can be told apart from the initial value.
		User u = new User();
		u.setPk(470);
		u.setUser_code("U470");
		u.setLogin_no("18900000000");
		u.setMobile("18900000000");
		u.setUser_name("旧名字");
		InfoUtil.saveUser(u);
		act = Robolectric.setupActivity(ActSettings.class);
	}

	private EditText field(int id) {
		return (EditText) act.findViewById(id);
	}

	/**
	 * Fills all four fields before clicking save, so each call fully replaces the previous form
	 * state.
	 */
	private void save(String pwd, String again, String name, String phone) {
		field(R.id.et_my_passwd).setText(pwd);
		field(R.id.et_my_passwd_again).setText(again);
		field(R.id.et_team_name).setText(name);
		field(R.id.et_phonenumber).setText(phone);
		act.findViewById(R.id.btn_save_setting).performClick();
	}

	@Test
	public void savesUserAndRefreshesMenuName() throws Exception {
		// The username field shows the login number, not the user name.
		assertEquals("18900000000", field(R.id.et_username).getText().toString());
		// With no default device, the car field shows the not-paired text.
		assertEquals(act.getString(R.string.car_without_pairing), field(R.id.et_car_engine).getText().toString());
		// Kept from before the save, to prove the existing view is updated rather than rebuilt.
		final TextView menuName = (TextView) act.findViewById(R.id.tv_name);
		assertEquals("旧名字", menuName.getText().toString());
		// Empty password fields are equal, so the password check passes and only the name changes.
		save("", "", "重置用户", "18900000000");
		Waits.until("the saved toast", () -> act.getString(R.string.save_data_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("重置用户", InfoUtil.getUser().getUser_name());
		assertEquals("重置用户", menuName.getText().toString());
	}

	@Test
	public void checksPasswordsNameAndPhoneBeforeSending() {
		save("a", "b", "n", "1");
		assertEquals(act.getString(R.string.two_passwords_not_consistent), field(R.id.et_my_passwd_again).getError());
		save("a", "a", "", "1");
		// This error is compared as a literal string, not through a resource.
		assertEquals("此项不能为空", field(R.id.et_team_name).getError());
		save("", "", "n", "");
		assertEquals(act.getString(R.string.not_empty), field(R.id.et_phonenumber).getError());
		// None of the three invalid saves sends a request.
		assertNull(Waits.lastBroadcast("com.brilevik.network.SEND_REQUEST"));
	}

	@Test
	public void changeUserClearsLoginAndReturnsToLogin() {
		act.findViewById(R.id.btn_change_user).performClick();
		// Runs the work the click posted to the main looper before the results are checked.
		ShadowLooper.idleMainLooper();
		assertNull(InfoUtil.getUser());
		assertEquals(ActLogin.class.getName(), Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
