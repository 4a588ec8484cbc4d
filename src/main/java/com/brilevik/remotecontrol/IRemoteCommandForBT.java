/*
 * Contract for one Bluetooth remote command: sendCommand writes the command to the connection's
 * stream and may throw on failure.
 */
package com.brilevik.remotecontrol;

import android.content.Context;

import com.brilevik.utility.InfoUtil;

import java.io.DataOutputStream;

public interface IRemoteCommandForBT {
	
	/**
	 * Interface fields are static and final, so the app context is fetched once, when the
	 * interface is initialized.
	 */
	Context context = InfoUtil.getApp();
	
	public final static int TYPE_SHORTCUT_VOICE = 0;
	
	public final static int TYPE_SHORTCUT_MTV = 1;
	
	public final static int TYPE_SHORTCUT_VIDEO = 2;
	
	public final static int TYPE_SHORTCUT_TEAM = 3;
	
	public final static int TYPE_SHORTCUT_CALL = 4;

	void sendCommand(DataOutputStream dos) throws Exception;
}
