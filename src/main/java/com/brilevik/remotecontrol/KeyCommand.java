/*
 * Writes 9 bytes per key event: one type byte, then action and keycode as big-endian ints.
 * BTCommand buffers them so they go out in one write.
 */
package com.brilevik.remotecontrol;

import java.io.DataOutputStream;

/**
 * A key event: type, action, key code.
 */
public class KeyCommand extends BTCommand {

	private byte type;
	private int action;
	private int keycode;

	public KeyCommand(byte type, int action, int keycode) {
		this.type = type;
		this.action = action;
		this.keycode = keycode;
	}

	@Override
	void write(DataOutputStream out) throws Exception {
		out.writeByte(type);
		out.writeInt(action);
		out.writeInt(keycode);
	}
}
