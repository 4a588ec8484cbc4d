package com.brilevik.remotecontrol.entity;

/**
 * The peer's answer to a status request, read with gson from {"mtvOpen":bool,"videoOpen":bool}.
 */
public class Status {

	private boolean mtvOpen;
	private boolean videoOpen;

	public boolean isMtvOpen() {
		return mtvOpen;
	}

	public boolean isVideoOpen() {
		return videoOpen;
	}
}
