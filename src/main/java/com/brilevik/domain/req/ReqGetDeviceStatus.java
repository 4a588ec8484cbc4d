/*
 * Request for /g/GetCarDeviceStatus carrying a status name string.
 */
package com.brilevik.domain.req;

public class ReqGetDeviceStatus extends Req {

	private static final long serialVersionUID = 607371017799187274L;
	@Override
	public String getURL() {
		return "/g/GetCarDeviceStatus";
	}
	// 设备状态的名称
	private String status;
	
	
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}



}
