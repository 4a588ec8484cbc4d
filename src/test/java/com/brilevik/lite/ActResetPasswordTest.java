/*
 * Tests the reset-password screen: a mobile number typed in and submitted. A known account gets a
 * success toast and the screen finishes. An empty number is caught locally. An unknown number
 * fails at the server, and retrying at once hits the one-a-minute limit.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqCreateUser;
import com.brilevik.network.RequestGuard;
import com.brilevik.stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActResetPasswordTest {
	private ActResetPassword act;

	@Before
	public void setUp() {
		StandInServer.start();
		act = Robolectric.setupActivity(ActResetPassword.class);
	}

	private void submit(String mobile) {
		((EditText) act.findViewById(R.id.et_resect_mobile)).setText(mobile);
		act.findViewById(R.id.btn_resect_submit).performClick();
	}

	private void awaitToast(final int res) throws Exception {
		Waits.until("the toast " + act.getString(res), () -> act.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Resets an account of its own, as the seed's are logged into by other tests. */
	@Test
	public void resetsPasswordOfKnownMobile() throws Exception {
		User u = new User();
		u.setLogin_no("15800000470");
		u.setMobile("15800000470");
		u.setUser_name("reset");
		u.setLogin_pwd("old");
		// Creates the account directly through RequestGuard with no callback; the submit below
		// relies on the server already holding it.
		RequestGuard.getInstance().post(new ReqCreateUser(u.toString(), "1234"), null);
		submit("15800000470");
		awaitToast(R.string.resetpass_success);
		Waits.until("the screen to finish", () -> act.isFinishing());
	}

	@Test
	public void checksMobileLimitAndServerFailure() throws Exception {
		submit("");
		// An empty mobile is stopped locally, before any request broadcast.
		awaitToast(R.string.resect_password_mobile);
		assertNull(Waits.lastBroadcast("com.brilevik.network.SEND_REQUEST"));
		submit("13700000000");
		awaitToast(R.string.resetpass_false);
		// The failed attempt just before still counts, so an immediate retry hits the minute limit
		// instead of reaching the server.
		submit("13700000000");
		awaitToast(R.string.identifying_code_once_a_minute);
		assertFalse(act.isFinishing());
	}
}
