/*
 * Drives the login screen against StandInServer: filling in the two fields and clicking login. It
 * checks three outcomes: a successful login that stores user 465 and opens ActAddress, local
 * validation that sends no request, and server-side rejections or an unreachable server that leave
 * the screen open with no stored user. Toasts come from background request threads, so they are
 * awaited through Waits.until.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {
	private static final String REQUEST = "com.brilevik.network.SEND_REQUEST";
	private ActLogin login;

	@Before
	public void setUp() {
		// The server must be running before the screen is set up, because the screen's requests go
		// to it.
		StandInServer.start();
		login = Robolectric.setupActivity(ActLogin.class);
	}

	private void submit(String account, String pwd) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	private void awaitToast(final int res) throws Exception {
		// Only the latest toast is compared, so each expected toast must be the newest one when
		// the wait checks it.
		Waits.until("the toast " + login.getString(res), () -> login.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsInAndOpensNextScreen() throws Exception {
		submit("sampleuser", "PASSWORD_PLACEHOLDER");
		Waits.until("the screen to finish", () -> login.isFinishing());
		assertEquals(465, InfoUtil.getUser().getPk());
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(ActAddress.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void rejectsEmptyWrongAndUnknownInput() throws Exception {
		// Empty fields set an error on each EditText and stop before any request broadcast is
		// sent.
		submit("", "");
		assertEquals(login.getString(R.string.account_empty), ((EditText) login.findViewById(R.id.et_account)).getError());
		assertEquals(login.getString(R.string.password_empty), ((EditText) login.findViewById(R.id.et_pwd)).getError());
		assertNull(Waits.lastBroadcast(REQUEST));

		submit("sampleuser", "wrong");
		awaitToast(R.string.password_account_error);
		// An unknown account gets a different toast from a wrong password for a known account.
		submit("nobody", "wrong");
		awaitToast(R.string.registration_tips);
		assertNull(InfoUtil.getUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unreachableServerAnswers9999AndShowsErrorToast() throws Exception {
		// Port 1 on this loopback address takes no connection, so the request fails. The app still
		// broadcasts a response, with code "9999", and shows the same toast as a wrong password.
		InfoUtil.setHttpServer("http://127.0.0.3:1/app");
		submit("sampleuser", "PASSWORD_PLACEHOLDER");
		awaitToast(R.string.password_account_error);
		String resp = Waits.lastBroadcast("com.brilevik.network.SEND_RESPONSE").getStringExtra("resp");
		assertEquals("9999", JSONUtil.getGson().fromJson(resp, RespSimple.class).getCode());
		assertTrue(!login.isFinishing() && InfoUtil.getUser() == null);
	}
}
