/*
 * Sends a password reset request for a mobile number, subject to the same local rate limits as
 * registration. submit asks getVerifyCode first; that method checks the number is not empty,
 * applies the per-minute, per-hour and per-day limits, records the attempt and returns true only
 * when all pass. onResponse handles only this screen's tag, closing the screen on success. The
 * counters sit under the same default-preference keys ActRegister uses, so requests on either
 * screen share one limit.
 */
package com.brilevik.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.domain.req.ReqResetPassword;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import org.apache.http.util.TextUtils;

public class ActResetPassword extends ActBase {
	/**
	 * Takes the next value of the shared tag counter, so replies to other screens' requests do not
	 * match it.
	 */
	private static final int REQ_RESETPASS = REQ_TAG_GENERATOR++;

	private static final long ONE_MINUTE = 60 * 1000;
	private static final long AN_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * AN_HOUR;

	private static final String KEY_LAST = "verify_last";
	private static final String KEY_FIRST = "verify_first";
	private static final String KEY_TIMES = "verify_times";

	private long lastRequestVerifyCode = 0;
	private long firstRequestVerifyCode = 0;
	private int times = 0;

	// resect password
	@AbIocView(id = R.id.et_resect_mobile)
	private EditText reaectMobile;

	@AbIocView(click = "submit", id = R.id.btn_resect_submit)
	private Button reaectSubmit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_resetpass);
		registerNetReceiver();
		getPref();
	}

	private void getPref() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(InfoUtil.getApp());
		lastRequestVerifyCode = sp.getLong(KEY_LAST, 0);
		firstRequestVerifyCode = sp.getLong(KEY_FIRST, 0);
		times = sp.getInt(KEY_TIMES, 0);
	}

	private void savePref() {
		PreferenceManager.getDefaultSharedPreferences(InfoUtil.getApp()).edit()
				.putLong(KEY_LAST, lastRequestVerifyCode)
				.putLong(KEY_FIRST, firstRequestVerifyCode)
				.putInt(KEY_TIMES, times).commit();
	}

	/**
	 * When getVerifyCode refuses, its toast is the only feedback and no request is made.
	 */
	public void submit(View view) {
		if (getVerifyCode()) {
			ReqResetPassword req = new ReqResetPassword(reaectMobile.getText()
					.toString());
			requestNetwork(req, null, REQ_RESETPASS);
		}

	}

	/**
	 * Returns true only on the last branch, which counts the attempt and saves it before submit
	 * sends anything; a rejected attempt leaves the stored values untouched.
	 */
	public boolean getVerifyCode() {
		boolean res = false;
		if (checkInput()) {
			// Example: a request 40 seconds after the last one is refused here, while a last time
			// of 0 always passes.
			if (System.currentTimeMillis() - lastRequestVerifyCode <= ONE_MINUTE) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_once_a_minute));
			} else if (System.currentTimeMillis() - firstRequestVerifyCode <= AN_HOUR
					&& times >= 5) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_five_a_hour));
			} else if (System.currentTimeMillis() - firstRequestVerifyCode <= ONE_DAY
					&& times >= 10) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_ten_a_day));
			} else {
				// A day after its first request the window starts again.
				if (times == 0 || System.currentTimeMillis() - firstRequestVerifyCode > ONE_DAY) {
					firstRequestVerifyCode = System.currentTimeMillis();
					times = 0;
				}
				times++;
				lastRequestVerifyCode = System.currentTimeMillis();
				savePref();
				res = true;
			}

		}
		return res;
	}

	protected void onResponse(Context con, Intent data) {
		int tag = data.getIntExtra("tag", Integer.MIN_VALUE);
		String res = data.getStringExtra("resp");
		// Replies with other tags are ignored.
		if (tag == REQ_RESETPASS) {
			AbDialogUtil.removeDialog(this);
			RespSimple respAdd = JSONUtil.getGson().fromJson(res,
					RespSimple.class);
			if (ResCodes.SUCCESS.equals(respAdd.getCode())) {
				AbToastUtil.showToast(this,
						getString(R.string.resetpass_success));
				finish();
			} else {
				AbToastUtil
						.showToast(this, getString(R.string.resetpass_false));
			}
		}
	}

	/**
	 * Only emptiness is checked, and the error goes to a toast rather than to the field.
	 */
	private boolean checkInput() {
		boolean res = true;
		if (TextUtils.isEmpty(reaectMobile.getText())) {
			res = false;
			AbToastUtil.showToast(this,
					getString(R.string.resect_password_mobile));
		}
		return res;
	}

}
