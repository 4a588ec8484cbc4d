/*
 * Screen for network remote control: it sets its layout, left main menu and title, and passes
 * response broadcasts and resume straight on to ActBase.
 */
package com.brilevik.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;

public class ActRemoteForNetWork extends ActBase{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.act_remote_fornw);
		setupLeftMainMenu();
		setupTitleBar(R.string.title_remote_for_nw);
			
	}
	  
	  @Override
	  protected void onResponse(Context context, Intent intent) {
		    super.onResponse(context, intent);
	  }
	  
	  @Override
	protected void onResume() {		
		  super.onResume();
	}

}
