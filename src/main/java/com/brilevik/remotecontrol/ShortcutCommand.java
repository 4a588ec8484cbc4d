/*
 * Writes a shortcut command to the stream as the TYPE_SHORTCUT byte, followed by the shortcut code
 * as a four-byte int.
 */
package com.brilevik.remotecontrol;

import java.io.DataOutputStream;

/**
 * TYPE_SHORTCUT, then one of the TYPE_SHORTCUT_* values.
 */
class ShortcutCommand extends BTCommand {

	private int shortcut;

	ShortcutCommand(int shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	void write(DataOutputStream out) throws Exception {
		out.writeByte(ActRemoteForBluetooth.TYPE_SHORTCUT);
		out.writeInt(shortcut);
	}
}
