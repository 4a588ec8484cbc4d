/*
 * Registers an account from a mobile number, password and SMS code, with a picture code and local
 * rate limits guarding each SMS code request. getVerifyCode checks the number, the picture text
 * held in code, and the limits kept in three fields that getPref loads at creation and savePref
 * writes to default shared preferences. Both requests go out under separate tags, and onResponse
 * dispatches on that tag after closing any progress dialog.
 */
package com.brilevik.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqCreateUser;
import com.brilevik.domain.req.ReqRegisterCodeNew;
import com.brilevik.domain.resp.RespCreateUser;
import com.brilevik.domain.resp.RespRegisterCodeNew;
import com.brilevik.lite.bean.BPUtil;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import org.apache.http.util.TextUtils;

public class ActRegister extends ActBase {
	/**
	 * Each tag takes the next value of the shared counter, so these two differ from each other and
	 * from tags other screens draw from it.
	 */
	private static final int REQ_GET_VERIFY_CODE = REQ_TAG_GENERATOR++;
	private static final int REQ_REGISTER = REQ_TAG_GENERATOR++;

	private static final long ONE_MINUTE = 60 * 1000;
	private static final long AN_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * AN_HOUR;

	/**
	 * ActResetPassword stores its counters under these same keys, so requests from both screens
	 * count toward one set of limits.
	 */
	private static final String KEY_LAST = "verify_last";
	private static final String KEY_FIRST = "verify_first";
	private static final String KEY_TIMES = "verify_times";

	private long lastRequestVerifyCode = 0;
	private long firstRequestVerifyCode = 0;
	private int times = 0;

	@AbIocView(click = "getVerifyCode", id = R.id.btn_verify_code)
	private Button getVerifyCode;

	@AbIocView(id = R.id.et_mobile)
	private EditText mobile;

	@AbIocView(id = R.id.et_pwd)
	private EditText pwd;

	@AbIocView(id = R.id.et_verify_code)
	private EditText verifyCode;

	@AbIocView(click = "submit", id = R.id.btn_submit)
	private Button submit;

	// imageview
	@AbIocView(id = R.id.regin_image_view)
	private ImageView img;

	// textiview
	@AbIocView(click = "change", id = R.id.regin_text_con)
	private TextView picChange;

	// 图片的校验码
	@AbIocView(click = "edtitext", id = R.id.regin_pic_con)
	private EditText picCon;
	/**
	 * Expected text of the picture on screen; replaced together with the image so they stay
	 * matched.
	 */
	private String code;
	private ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_register);
		setupTitleBar(R.string.register_bind_mobile_title);

		img.setImageBitmap(BPUtil.getInstance().createBitmap());
		code = BPUtil.getCode();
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
	 * The first check to fail shows a toast and sends nothing. Example: with times at 5 and the
	 * first request 30 minutes ago, the hourly check blocks; at 61 minutes only the daily limit of
	 * 10 applies.
	 */
	public void getVerifyCode(View view) {
		if (checkMobile()) {
			if (TextUtils.isEmpty(picCon.getText())) {
				AbToastUtil.showToast(this,
						getString(R.string.enter_graphic_verification_code));
			} else if (!picCon.getText().toString().toLowerCase()
					.equals(code.toLowerCase())) {
				AbToastUtil.showToast(this,
						getString(R.string.graphic_verification_code_error));
			} else if (System.currentTimeMillis() - lastRequestVerifyCode <= ONE_MINUTE) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_once_a_minute));
			} else if (System.currentTimeMillis() - firstRequestVerifyCode <= AN_HOUR
					&& times >= 5) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_three_a_hour));
			} else if (System.currentTimeMillis() - firstRequestVerifyCode <= ONE_DAY
					&& times >= 10) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_ten_a_day));
			} else {
				// A day after its first request the window starts again.
				if (times == 0 || System.currentTimeMillis() - firstRequestVerifyCode > ONE_DAY) {
					// Restarting at 0 makes the increment below count this request as the first of
					// the new window.
					firstRequestVerifyCode = System.currentTimeMillis();
					times = 0;
				}
				lastRequestVerifyCode = System.currentTimeMillis();
				times++;
				requestNetwork(new ReqRegisterCodeNew(mobile.getText()
						.toString()), null, REQ_GET_VERIFY_CODE);

				dialog = DialogUtiil.showProgressDialog(this,
						getString(R.string.requesting_verify_code));
			}
			// Runs for every branch once the number is valid, so rejected attempts write the
			// unchanged values back.
			savePref();
		}
	}

	/**
	 * The mobile number doubles as login name, user name and mobile; the User goes out in its
	 * toString form together with the SMS code.
	 */
	public void submit(View view) {
		if (checkInput()) {
			ReqCreateUser req = new ReqCreateUser();

			User u = new User();
			String m = mobile.getText().toString();
			u.setLogin_no(m);
			u.setLogin_pwd(pwd.getText().toString());
			u.setUser_name(m);
			u.setMobile(m);
			req.setUser(u.toString());

			req.setRegisterCode(verifyCode.getText().toString());
			requestNetwork(req, null, REQ_REGISTER);
			dialog = DialogUtiil.showProgressDialog(this,
					getString(R.string.requesting_check_code));
		}
	}

	public void change(View view) {
		img.setImageBitmap(BPUtil.getInstance().createBitmap());
		code = BPUtil.getCode();
	}

	public void edtitext(View view) {
		if (picCon.getText().toString().equals(code.toLowerCase())) {

		}
	}

	protected void onResponse(Context context, Intent data) {
		int tag = data.getIntExtra("tag", Integer.MIN_VALUE);
		String res = data.getStringExtra("resp");
		// Closed for any reply; dialog is null until a request has been sent.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (tag == REQ_GET_VERIFY_CODE) {
			RespRegisterCodeNew rres = JSONUtil.getGson().fromJson(res,
					RespRegisterCodeNew.class);
			if (ResCodes.SUCCESS.equals(rres.getCode())) {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_successful));
			} else {
				AbToastUtil.showToast(this,
						getString(R.string.identifying_code_fail));
				// A failed send gives the request back: times drops by one, and a last time of 0
				// lifts the one-minute wait at once.
				times--;
				lastRequestVerifyCode = 0;
				savePref();
			}
		} else if (tag == REQ_REGISTER) {
			RespCreateUser uRes = JSONUtil.getGson().fromJson(res,
					RespCreateUser.class);
			// Success stores the returned user and closes the screen; an existing account only
			// shows a toast, and other codes show nothing.
			if (ResCodes.SUCCESS.equals(uRes.getCode())) {
				InfoUtil.saveUser(uRes.getUser());
				AbToastUtil.showToast(this,
						getString(R.string.login_successful));
				finish();
			} else if (ResCodes.ACCOUNT_ALREAD_EXISTS.equals(uRes.getCode())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.repeated_registration_tips),
						Toast.LENGTH_SHORT).show();
				LogUtil.d("ActRegist", "desc" + uRes.getDesc());
			}
		}
	}

	/**
	 * The whole number must match 1, then 3, 4, 5, 7 or 8, then nine digits; for example
	 * 13812345678 passes and 12812345678 fails on its second digit.
	 */
	private boolean checkMobile() {
		boolean res = true;
		if (TextUtils.isEmpty(mobile.getText())) {
			res = false;
			mobile.setError(getString(R.string.resect_password_mobile));
		} else if (!mobile.getText().toString()
				.matches("[1][34578]\\d{9}")) {
			res = false;
			mobile.setError(getString(R.string.enter_correct_phone_number));

		}
		return res;
	}

	private boolean checkInput() {
		// Every field is checked without stopping at the first failure, so all empty fields show
		// their errors at once.
		boolean res = checkMobile();

		if (TextUtils.isEmpty(verifyCode.getText())) {
			res = false;
			verifyCode.setError(getString(R.string.enter_identifying_code));
		}
		if (TextUtils.isEmpty(pwd.getText())) {
			res = false;
			pwd.setError(getString(R.string.password_empty));
		}
		return res;
	}

}
