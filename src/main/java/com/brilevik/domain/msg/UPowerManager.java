/*
 * Message of type POWER_MANAGER carrying one int command; execute is empty, so the receiver reads
 * getCommand to decide what to do.
 */
package com.brilevik.domain.msg;

public class UPowerManager extends BaseMsg{

	private static final long serialVersionUID = 121459436273902414L;
	/**
	 * Known values for command are 0 to 5; setCommand stores any int unchanged, and a new instance
	 * holds 0, the same value as COMMAND_REBOOT.
	 */
	public static final int COMMAND_REBOOT = 0;
	public static final int COMMAND_SHUTDOWN = 1;
	public static final int COMMAND_START_SCURE_GUARD = 2;
	public static final int COMMAND_STOP_SECURE_GUARD = 3;
	public static final int COMMAND_START_BACKGROUND_RECORD = 4;
	public static final int COMMAND_STOP_BACKGROUND_RECORD = 5;
	private int command;

	@Override
	public int getType() {
		return MessageTypes.POWER_MANAGER;
	}
	
	
	public int getCommand() {
		return command;
	}


	public void setCommand(int cmd) {
		this.command = cmd;
	}


	@Override
	public void execute() throws Exception {
		
	}

}
