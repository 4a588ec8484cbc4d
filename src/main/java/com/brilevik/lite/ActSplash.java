/*
 * Routes at startup: a stored user is greeted by name and sent to settings if no default device is
 * set, otherwise to the address screen, both with first set; without a user, login opens.
 */
package com.brilevik.lite;

import android.content.Intent;
import android.os.Bundle;

import com.ab.util.AbToastUtil;
import com.brilevik.lite.map.ActAddress;
import com.brilevik.utility.InfoUtil;

public class ActSplash extends ActBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_lite);
		next();
	}

	private void next() {
		if (InfoUtil.getUser() != null) {
			AbToastUtil.showToast(this, getString(R.string.login_success, InfoUtil.getUser().getUser_name()));
			if (InfoUtil.getUser().getDefaultDevice() == null) {
				startActivity(new Intent(this, ActSettings.class).putExtra(
						"first", true));
			} else {
				startActivity(new Intent(this, ActAddress.class).putExtra(
						"first", true));
			}
		} else {
			startActivity(new Intent(this, ActLogin.class));
		}
		// Finished in every case, so Back does not return here.
		finish();
	}
}
