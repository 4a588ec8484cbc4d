/*
 * Shows the signed-in user's profile and vehicle fields and sends edits to the server. onCreate
 * fills the form from InfoUtil.getUser, wires the two buttons and opens the side menu when the
 * first extra is set. Saving validates the form, builds a new User that copies unedited fields
 * from the stored one, and sends it; onResponse stores that User locally and refreshes the menu's
 * name only after the server reports success. Changing user wipes stored user data and all default
 * preferences, opens login and broadcasts a logout.
 */
package com.brilevik.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqUpdateUserInfo;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.remotecontrol.ControlNoticeDialog;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import org.apache.http.util.TextUtils;

public class ActSettings extends ActBase {
	private static final int ACT_SETTING_SAVE = REQ_TAG_GENERATOR++;
	private static final String MY_SETTINGS = "my_setttings";

	@AbIocView(id = R.id.et_username)
	private EditText userName;

	@AbIocView(id = R.id.et_my_passwd)
	private EditText myPasswd;

	@AbIocView(id = R.id.et_my_passwd_again)
	private EditText myPasswdAgain;

	@AbIocView(id = R.id.et_team_name)
	private EditText teamName;

	@AbIocView(id = R.id.et_car_brand)
	private EditText carBrand;

	@AbIocView(id = R.id.et_car_engine)
	private EditText carEngine;

	@AbIocView(id = R.id.et_car_output)
	private EditText carOutput;

	@AbIocView(id = R.id.et_car_shift)
	private EditText carShift;

	@AbIocView(id = R.id.et_phonenumber)
	private EditText phoneNumber;

	@AbIocView(id = R.id.et_car_style)
	private EditText carStyle;

	@AbIocView(id = R.id.btn_save_setting)
	private LinearLayout save;
	
	@AbIocView(id = R.id.btn_change_user)
	private Button changeUser;

	/**
	 * user is the edited copy awaiting the server's answer; info is the stored user as last read.
	 */
	private User user;
	private User info;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.setting);
		// Only warns; the screen still opens without a network.
		if (!isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.connect_network), Toast.LENGTH_LONG)
					.show();
		}
		setupLeftMainMenu();
		setupTitleBar(R.string.setting_title);
		initMessage();
		setupButton();
		registerNetReceiver();
		// ActSplash sets this when the stored user has no default device.
		boolean first = getIntent().getBooleanExtra("first", false);
		if (first) {
			menu.showMenu();
		}
	}

	@Override
	protected void onResponse(Context ctx, Intent data) {
		int tag = data.getIntExtra("tag", Integer.MIN_VALUE);

		if (tag == ACT_SETTING_SAVE) {
			RespSimple res = JSONUtil.getGson().fromJson(
					data.getStringExtra("resp"), RespSimple.class);

			// dialog was created by UpdateInfo when the request went out.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (ResCodes.SUCCESS.equals(res.getCode())) {

				// Local data changes only after the server accepts, so a failed save leaves the
				// stored user as it was.
				if (user != null) {
					saveMySetting(user);
				}
				if (mainMenuFragment != null) {
					// An empty name is shown when no user is stored.
					String uname = "";
					if (InfoUtil.getUser() != null) {
						uname = InfoUtil.getUser().getUser_name();
					}
					mainMenuFragment.setUserName(uname);
				}
				AbToastUtil.showToast(this,
						getString(R.string.save_data_successfully));
			} else {
				AbToastUtil.showToast(this,
						getString(R.string.save_data_fail));
			}
		}
	}

	public void setupButton() {
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions from saveOperator end here as an input-error toast; for example a
				// displacement of 1.6 fails to parse as an integer.
				try {
					saveOperator();
				} catch (Exception e) {
					e.printStackTrace();
					AbToastUtil.showToast(ActSettings.this, getString(R.string.input_error));
				}
			}
		});
		
		changeUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				new ControlNoticeDialog.Builder(ActSettings.this);				
				changeUserLogin();
			}
		});
	}

	/**
	 * Requires a stored user, as info is dereferenced directly; the engine field shows the default
	 * device's user_name, or a no-pairing text.
	 */
	public void initMessage() {
		info = InfoUtil.getUser();

		userName.setText(info.getLogin_no());
		phoneNumber.setText(info.getMobile());
		teamName.setText(info.getUser_name());

		if (info.getDefaultDevice() != null) {
			carEngine.setText(info.getDefaultDevice().getUser_name());
		} else {
			carEngine.setText(getString(R.string.car_without_pairing));
		}

		if (info.getDisplacement() != null) {
			carOutput.setText(info.getDisplacement() + "");
		}

		carStyle.setText(info.getVechile_model());

	}

	/**
	 * Checks run in order and stop at the first failure. A blank new password skips the match
	 * check and keeps the stored one, so leaving both password fields empty is valid.
	 */
	public void saveOperator() throws Exception {
		if (!myPasswd.getText().toString().equals("")
				&& !myPasswd.getText().toString()
						.equals(myPasswdAgain.getText().toString())) {
			myPasswdAgain
					.setError(getString(R.string.two_passwords_not_consistent));
			AbToastUtil.showToast(this, getString(R.string.input_error));
		} else if (teamName.getText().toString().equals("")) {
			teamName.setError("此项不能为空");
			AbToastUtil.showToast(this, "你的信息输入有误");
		} else if (phoneNumber.getText().toString().equals("")) {
			AbToastUtil.showToast(this, getString(R.string.input_error));
			phoneNumber.setError(getString(R.string.not_empty));
		} else {
			user = new User();
			// Fields the form does not edit are copied from the stored user, so the request
			// carries their current values.
			info = InfoUtil.getUser();

			user.setLogin_no(info.getLogin_no());
			String pwd = myPasswd.getText().toString();
			if (!TextUtils.isEmpty(pwd)) {
				user.setLogin_pwd(pwd);
			} else {
				user.setLogin_pwd(info.getLogin_pwd());
			}
			user.setMobile(phoneNumber.getText().toString());
			user.setUser_name(teamName.getText().toString());
			user.setAccess_code("");
			user.setVechile_model(carStyle.getText().toString());
			Log.d(TAG, "carOutput.getText().toString() - " + carOutput.getText().toString());
			String displacement = carOutput.getText().toString();
			// Example: 2000 becomes 2000, an empty field becomes null, and any non-integer text
			// throws to the handler in setupButton.
			if (!TextUtils.isEmpty(displacement)) {
				user.setDisplacement(Integer.parseInt(displacement)); // 排量
			} else {
				user.setDisplacement(null);
			}

			user.setDefaultDevice(info.getDefaultDevice());

			user.setPhone(info.getPhone());
			user.setUser_code(info.getUser_code());
			user.setAddress(info.getAddress());

			user.setDate_create(info.getDate_create());
			user.setDescription(info.getDescription());
			user.setEmail(info.getEmail());
			user.setFax(info.getFax());
			user.setIsstop(info.isIsstop());
			user.setPk(info.getPk());

			UpdateInfo(user);
		}
	}

	private void saveMySetting(User user) {
		InfoUtil.saveUser(user);
	}

	public void UpdateInfo(User user) throws Exception {
		ReqUpdateUserInfo req = new ReqUpdateUserInfo(user.toString());
		// The progress dialog is shown after requestNetwork returns; onResponse dismisses it.
		requestNetwork(req, null, ACT_SETTING_SAVE);
		dialog = DialogUtiil.showProgressDialog(this,
				getString(R.string.save_user_message));
	}
	
	public void changeUserLogin() {
		// Clearing every default preference also removes the verify_* rate-limit counters used by
		// the registration and reset screens.
		InfoUtil.cleanUserInfo();
		PreferenceManager.getDefaultSharedPreferences(InfoUtil.getApp())
				.edit().clear().commit();
		startActivity(new Intent(this, ActLogin.class));
		sendBroadcast(new Intent(ACTION_LOGOUT));
	}	
}
