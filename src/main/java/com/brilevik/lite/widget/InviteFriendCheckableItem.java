/*
 * A LinearLayout row that inflates the invite-item layout as its only child and implements
 * Checkable by passing setChecked, isChecked and toggle to that layout's CheckBox.
 */
package com.brilevik.lite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.lite.R;

public class InviteFriendCheckableItem extends LinearLayout implements Checkable {

	public InviteFriendCheckableItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public InviteFriendCheckableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InviteFriendCheckableItem(Context context) {
		super(context);
		init();
	}

	public TextView text;
	public CheckBox check;

	/**
	 * Every constructor calls this, so text and check are set before any Checkable method can run.
	 */
	private void init() {
		// Inflating with a null root means the layout params from the XML root are dropped, and
		// addView then uses this LinearLayout's default params.
		View v = LayoutInflater.from(this.getContext()).inflate(
				R.layout.view_invite_friend_item, null);
		this.addView(v);
		text = (TextView) this.findViewById(R.id.tv_invite_item_teamname);
		check = (CheckBox) this.findViewById(R.id.cb_invite_ischeck);
	}

	@Override
	public void setChecked(boolean checked) {
		check.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return check.isChecked();
	}

	@Override
	public void toggle() {
		check.setChecked(!check.isChecked());
	}
}
