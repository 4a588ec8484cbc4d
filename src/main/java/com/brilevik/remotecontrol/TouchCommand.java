package com.brilevik.remotecontrol;

import java.io.DataOutputStream;

/**
 * A touch or mouse-pointer event: type, action, x, y (already scaled to the remote screen).
 */
public class TouchCommand extends BTCommand {

	private byte type;
	private int action;
	private float x;
	private float y;

	public TouchCommand(byte type, int action, float x, float y) {
		this.type = type;
		this.action = action;
		this.x = x;
		this.y = y;
	}

	@Override
	void write(DataOutputStream out) throws Exception {
		out.writeByte(type);
		out.writeInt(action);
		out.writeFloat(x);
		out.writeFloat(y);
	}
}
