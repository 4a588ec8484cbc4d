/*
 * Device-info lookup request for /g/GetDeviceInfo, keyed by an IMEI string.
 */
package com.brilevik.domain.req;

/**
 * 获取我的设备
 */
public class ReqGetDeviceInfo extends Req {

	private static final long serialVersionUID = -6160217936809407672L;
	
	public ReqGetDeviceInfo() {
		super();
	}

	public ReqGetDeviceInfo(String iMEI) {
		super();
		// The parameter name differs from the field only in case, so the field can be assigned
		// without this.
		IMEI = iMEI;
	}

	private String IMEI;
	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		this.IMEI = iMEI;
	}

	@Override
	public String getURL() {
		return "/g/GetDeviceInfo";
	}


}
