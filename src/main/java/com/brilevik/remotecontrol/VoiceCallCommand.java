package com.brilevik.remotecontrol;

import java.io.DataOutputStream;

/**
 * The call shortcut with the press or release action of the call button.
 */
public class VoiceCallCommand extends BTCommand {

	private int action;

	public void setSendAction(int action) {
		this.action = action;
	}

	@Override
	void write(DataOutputStream out) throws Exception {
		out.writeByte(ActRemoteForBluetooth.TYPE_SHORTCUT);
		out.writeInt(TYPE_SHORTCUT_CALL);
		out.writeInt(action);
	}
}
