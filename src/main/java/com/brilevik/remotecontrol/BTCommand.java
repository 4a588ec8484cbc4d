package com.brilevik.remotecontrol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A command of the layout written down on RemoteFactory. The whole message goes out in one write,
 * because the call button writes on the UI thread while the sender thread writes the others.
 */
abstract class BTCommand implements IRemoteCommandForBT {

	@Override
	public void sendCommand(DataOutputStream dos) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		write(new DataOutputStream(buf));
		dos.write(buf.toByteArray());
		dos.flush();
	}

	abstract void write(DataOutputStream out) throws Exception;
}
