/*
 * Login screen that checks the two fields and sends a ReqGetUserInfo as a SEND_REQUEST broadcast
 * tagged REQ_LOGIN. onResponse receives the reply through the receiver from registerNetReceiver,
 * closes the progress dialog, and passes REQ_LOGIN replies to loginResult. loginResult parses a
 * RespGetUserInfo with Gson, saves the user, and opens ActSettings when the saved user has no
 * default device, otherwise ActAddress. The screen also closes itself on ACTION_LOGIN_SUCCESS and
 * stays open through logout broadcasts.
 */
package com.brilevik.lite;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.domain.req.ReqGetUserInfo;
import com.brilevik.domain.resp.RespGetUserInfo;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import org.apache.http.util.TextUtils;

public class ActLogin extends ActBase {
	/**
	 * REQ_LOGIN takes the current counter value and advances it, and REQ_AUTO_REGISTER reads the
	 * advanced value, so the two differ by one. For example, with the counter at MIN_VALUE+1 they
	 * become MIN_VALUE+1 and MIN_VALUE+2.
	 */
	private static final int REQ_LOGIN = REQ_TAG_GENERATOR++;
	private static final int REQ_AUTO_REGISTER = REQ_TAG_GENERATOR;

	@AbIocView( id = R.id.et_account)
	private EditText account;
	
	@AbIocView( id = R.id.et_pwd)
	private EditText pwd;
	
	/**
	 * The click attributes name handler methods by string, so renaming login, register or
	 * forgetPwd means changing these strings as well.
	 */
	@AbIocView(click = "forgetPwd", id = R.id.tv_forget_pwd)
	private TextView forgetPwd;
	
	@AbIocView(click = "login", id = R.id.btn_login)
	private Button login;
	
	@AbIocView(click = "register", id = R.id.btn_register)
	private Button register;
	
	private ProgressDialog dialog;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; on ACTION_LOGIN_SUCCESS it simply
	 * closes this screen.
	 */
	private BroadcastReceiver loginSuccess = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.act_login);
		// A missing connection only shows a warning; the screen is still built and login can still
		// be tried.
		if(!isNetworkAvailable(ActLogin.this)){
			Toast.makeText(getApplicationContext(),getString(R.string.connect_network), Toast.LENGTH_LONG).show();
		}
		setupTitleBar(R.string.login_title);
		
		// Without this call onResponse would never run, so the progress dialog would never be
		// dismissed.
		registerNetReceiver();
		IntentFilter filter = new IntentFilter(ACTION_LOGIN_SUCCESS);
		registerReceiver(loginSuccess, filter);
		setIgnoreLogoutBroadcast(true);
	}
	
	/**
	 * Builds the request intent by hand instead of calling requestNetwork, so no "type" extra is
	 * sent. The dialog is kept in a field so onResponse can dismiss it.
	 */
	public void login(View view){
		if (checkInput()) {
			dialog = DialogUtiil.showProgressDialog(this,getString(R.string.login_in_progress));
			ReqGetUserInfo req = new ReqGetUserInfo();
			req.setPassWord(pwd.getText().toString());
			req.setUserName(account.getText().toString());
			sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST")
					.setPackage(getPackageName())
					.putExtra("param", req).putExtra("tag", REQ_LOGIN));
			}
	}
	
	/**
	 * Opens the registration screen and also sends a ReqGetUserInfo with empty user name and
	 * password, and with no tag extra.
	 */
	public void register(View view){
		startActivity(new Intent(this, ActRegister.class));
		ReqGetUserInfo req = new ReqGetUserInfo();
		req.setUserName("");
		req.setPassWord("");
		sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST")
		.setPackage(getPackageName())
		.putExtra("param", req));
	}
	
	public void forgetPwd(View view){
		startActivity(new Intent(this, ActResetPassword.class));
	}

	@Override
	protected void onResponse(Context ctx, Intent data) {
		// Integer.MIN_VALUE is the fallback for a reply without a tag; generated tags start above
		// it, so such a reply matches neither branch.
		int tag = data.getIntExtra("tag", Integer.MIN_VALUE);
		String res = data.getStringExtra("resp");
		// The dialog is dismissed for any reply, before the tag is checked.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		if(tag == REQ_LOGIN){
			loginResult(res);
		}else if(tag == REQ_AUTO_REGISTER){
		}
	}
	
	/**
	 * A SUCCESS code with no user only shows the registration hint and keeps the screen open. With
	 * a user, it saves the user, shows a greeting only while a network is up, routes by default
	 * device, and finishes. Any other code logs the description and shows either the account error
	 * or the connect-network hint, depending on connectivity.
	 */
	private void loginResult(String result){
		RespGetUserInfo res = JSONUtil.getGson().fromJson(result, RespGetUserInfo.class);
		if(ResCodes.SUCCESS.equals(res.getCode())){
			if(res.getUser() == null){
				AbToastUtil.showToast(getApplicationContext(),
						getString(R.string.registration_tips));
			}else{
				InfoUtil.saveUser(res.getUser());
				if(!isNetworkAvailable(ActLogin.this)){			
				}else{
					AbToastUtil.showToast(ActLogin.this, getString(R.string.login_success,
								res.getUser().getUser_name()));
				}
				// Reads the user back from InfoUtil after saving it, so routing depends on what
				// saveUser stored.
				if(InfoUtil.getUser().getDefaultDevice() == null){
					startActivity(new Intent(ActLogin.this, ActSettings.class).putExtra("first", true));
    			}else{
    				startActivity(new Intent(ActLogin.this, ActAddress.class).putExtra("first", true));
    			}
				finish();
			}
		}else {
			LogUtil.d(ActLogin.class.getSimpleName(),res.getDesc());
			if(isNetworkAvailable(ActLogin.this)){
				AbToastUtil.showToast(ActLogin.this, getString(R.string.password_account_error));
			}else{
				Toast.makeText(getApplicationContext(),getString(R.string.connect_network), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loginSuccess is always registered in onCreate, so it is unregistered here without a null
		// check, after ActBase has removed its own receivers.
		unregisterReceiver(loginSuccess);
	}
	
	/**
	 * Checks both fields even when the first one fails, so both error markers can show at once.
	 */
	private boolean checkInput(){
		boolean res = true;
		if(TextUtils.isEmpty(account.getText())){
			res = false;
			account.setError(getString(R.string.account_empty));
		}
		if(TextUtils.isEmpty(pwd.getText())){
			res = false;
			pwd.setError(getString(R.string.password_empty));
		}
		return res;
	}
}
