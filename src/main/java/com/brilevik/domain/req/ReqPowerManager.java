/*
 * Power-management request for /p/PowerManager carrying an int command and a long device key.
 */
package com.brilevik.domain.req;

//电源管理
public class ReqPowerManager extends Req {
	private static final long serialVersionUID = 6289738279538269085L;

	@Override
	public String getURL() {
		return "/p/PowerManager";
	}

	// 命令
	private int command;
	// 设备主键
	private long device_pk;

	/**
	 * Both fields are primitives, so an unset request sends command 0 and device_pk 0.
	 */
	public void setCommand(int command) {
		this.command = command;
	}

	public int getCommand() {
		return command;
	}
	
	public void setDevice_pk(long device_pk) {
		this.device_pk = device_pk;
	}
	
	public long getDevice_pk() {
		return device_pk;
	}
	

}
