/*
 * Covers the registration screen against StandInServer: requesting an SMS code with the captcha,
 * submitting it, and the checks that stop a request early. open writes the verify-code counters
 * into the default preferences before the screen is built, so the per-minute, per-hour and per-day
 * limits can be hit without real waiting. Each limited case must end in its toast and send no
 * request broadcast.
 */
package com.brilevik.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.brilevik.domain.model.RegisterCode;
import com.brilevik.lite.bean.BPUtil;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActRegisterTest {
	private static final String REQUEST = "com.brilevik.network.SEND_REQUEST";
	private ActRegister act;

	@Before
	public void setUp() {
		StandInServer.start();
	}

	/** Opens the screen with the verify code limits kept in preferences: times asked, first and last ask (ms ago). */
	private void open(int times, long firstAgo, long lastAgo) {
		// now is read once, so the first and last times are both measured back from the same
		// instant.
		long now = System.currentTimeMillis();
		// commit writes synchronously, so the values are stored before the screen is created.
		PreferenceManager.getDefaultSharedPreferences(InfoUtil.getApp()).edit().putInt("verify_times", times)
				.putLong("verify_first", now - firstAgo).putLong("verify_last", now - lastAgo).commit();
		act = Robolectric.setupActivity(ActRegister.class);
	}

	private void type(int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private void askCode(String mobile, String captcha) {
		type(R.id.et_mobile, mobile);
		type(R.id.regin_pic_con, captcha);
		act.findViewById(R.id.btn_verify_code).performClick();
	}

	private void awaitToast(final int res) throws Exception {
		Waits.until("the toast " + act.getString(res), () -> act.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registersWithVerifyCode() throws Exception {
		act = Robolectric.setupActivity(ActRegister.class);
		// The captcha image must already be drawn when the screen starts.
		assertNotNull(((BitmapDrawable) ((ImageView) act.findViewById(R.id.regin_image_view)).getDrawable()).getBitmap());
		// The captcha is typed in lower case and still accepted, so the comparison ignores case.
		askCode("15712345678", BPUtil.getCode().toLowerCase());
		awaitToast(R.string.identifying_code_successful);
		// RegisterCode.get reads back the code the server issued for this mobile, which stands in
		// for reading the SMS.
		type(R.id.et_verify_code, RegisterCode.get("15712345678").getRegisterCode());
		type(R.id.et_pwd, "secret");
		act.findViewById(R.id.btn_submit).performClick();
		Waits.until("the screen to finish", () -> act.isFinishing());
		// The new account's login name is the mobile number.
		assertEquals("15712345678", InfoUtil.getUser().getLogin_no());
		assertEquals(act.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksMobileCaptchaAndExistingAccount() throws Exception {
		act = Robolectric.setupActivity(ActRegister.class);
		// A number of the right length is still rejected by the phone check, and the error is set
		// on the mobile field.
		askCode("12345678901", BPUtil.getCode());
		assertEquals(act.getString(R.string.enter_correct_phone_number), ((EditText) act.findViewById(R.id.et_mobile)).getError());
		askCode("13912345678", "");
		awaitToast(R.string.enter_graphic_verification_code);
		askCode("13912345678", "zz");
		awaitToast(R.string.graphic_verification_code_error);
		// None of the three failures gets as far as the request broadcast.
		assertNull(Waits.lastBroadcast(REQUEST));

		// A mobile that is already registered is refused by the server at submit time, after the
		// local checks pass.
		type(R.id.et_mobile, "13900000000");
		type(R.id.et_verify_code, "1234");
		type(R.id.et_pwd, "secret");
		act.findViewById(R.id.btn_submit).performClick();
		awaitToast(R.string.repeated_registration_tips);
	}

	@Test
	public void limitsVerifyCodesPerMinuteHourAndDay() throws Exception {
		long min = 60 * 1000;
		// One ask 30 s ago is within the minute.
		open(1, 30 * 1000, 30 * 1000);
		askCode("13912345678", BPUtil.getCode());
		awaitToast(R.string.identifying_code_once_a_minute);
		// Five asks, the first 30 minutes ago and the last 2 minutes ago: the minute limit is
		// passed, but all five fall within the hour.
		open(5, 30 * min, 2 * min);
		askCode("13912345678", BPUtil.getCode());
		awaitToast(R.string.identifying_code_three_a_hour);
		// Ten asks over the last 120 minutes: past both the minute and the hour windows, so only
		// the day limit applies.
		open(10, 120 * min, 2 * min);
		askCode("13912345678", BPUtil.getCode());
		awaitToast(R.string.identifying_code_ten_a_day);
		assertNull(Waits.lastBroadcast(REQUEST));
	}
}
