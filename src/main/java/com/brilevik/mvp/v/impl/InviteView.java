/*
 * Activity shown for an incoming team invitation. It displays the message the presenter builds,
 * plays a sound, vibrates once, and passes accept and deny clicks to the presenter, which closes
 * it when it is done.
 */
package com.brilevik.mvp.v.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.lite.util.SoundUtil;
import com.brilevik.mvp.p.IInvitePresenter;
import com.brilevik.mvp.p.impl.InvitePresenter;
import com.brilevik.mvp.v.IInviteView;

public class InviteView extends ActBase implements IInviteView, View.OnClickListener {

	private IInvitePresenter presenter;
	private TextView message;
	private Button accept, deny;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_invitation_dialog);

		viewById();
		
		// The presenter is created after viewById, because onEnterScene may call showMessage on
		// the message view right away.
		presenter = new InvitePresenter(this);
		presenter.onEnterScene();
		registerNetReceiver();
		SoundUtil.playSound(SoundUtil.invite2);
		Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		 // The pattern alternates 100 ms off and 400 ms on, six times, for about three seconds; a
		 // repeat index of -1 plays it only once.
		 long[] p = new long[]{100, 400, 100, 400, 100, 400,
					100, 400, 100, 400, 100, 400};
	     vibrator.vibrate(p, -1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onExitScene();
	}

	private void viewById() {
		message = ((TextView) findViewById(R.id.tv_invitation_msg));
		accept = ((Button) findViewById(R.id.btn_accept));
		deny = ((Button) findViewById(R.id.btn_deny));
		accept.setOnClickListener(this);
		deny.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_accept:
			presenter.accept();
			break;
		case R.id.btn_deny:
			presenter.deny();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponse(Context context, Intent intent) {
		// Network responses go straight to the presenter, which matches them by tag.
		presenter.onResponse(context, intent);
	}

	@Override
	public void showMessage(String msg) {
		message.setText(msg);
	}

	@Override
	public void close() {
		finish();
	}

}
