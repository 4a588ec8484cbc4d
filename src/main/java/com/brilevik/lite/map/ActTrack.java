/*
 * Activity that only sets its layout and adds no behaviour of its own.
 */
package com.brilevik.lite.map;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.brilevik.lite.R;

public class ActTrack extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_track);
		
	}
}
