// Stand-in for andbase's AbTitleBar: a bar with a logo (back) image, a title, and any extra
// views added after the title.
package com.ab.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AbTitleBar extends LinearLayout {
	private final ImageView logoView;
	private final Button titleTextButton;

	public AbTitleBar(final Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		logoView = new ImageView(context);
		// The logo is a back arrow unless the screen gives it another click.
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).onBackPressed();
				}
			}
		});
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		titleTextButton = new Button(context);
		titleTextButton.setBackground(null);
		titleTextButton.setGravity(Gravity.CENTER);
		titleTextButton.setTextColor(Color.WHITE);
		addView(titleTextButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	public ImageView getLogoView() {
		return logoView;
	}

	public Button getTitleTextButton() {
		return titleTextButton;
	}

	public void setTitleText(int resId) {
		titleTextButton.setText(resId);
	}
}
