/*
 * Receives broadcasts carrying a UdpPayLoad under "pay_load". For a team-invite type, it opens
 * InviteView in a new task and passes the same payload on. Other types are ignored, and any
 * failure, such as a missing extra, is only printed.
 */
package com.brilevik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.mvp.v.impl.InviteView;

public class UDPMessageFilter extends BroadcastReceiver {

	public static final String ACTION_REENTER_TEAM = "com.brilevik.action.REENTER_TEAM";
	
	@Override
	public void onReceive(Context context, Intent in) {
		try{
			UdpPayLoad pl = (UdpPayLoad)in
					.getSerializableExtra("pay_load");
			int type = pl.getType();
			if(MessageTypes.TEAM_INVITE.equals(type)){
				Intent inv = new Intent(context, InviteView.class);
				inv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("pay_load", pl);
				context.startActivity(inv);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
