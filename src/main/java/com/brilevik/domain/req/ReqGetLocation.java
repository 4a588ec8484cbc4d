/*
 * Location request for /g/GetDeviceLatLon carrying the device's primary key.
 */
package com.brilevik.domain.req;

public class ReqGetLocation extends Req {

	private static final long serialVersionUID = -1690913710765081440L;
	
	private String devicePk;
	/**
	 * Leaves devicePk null until setDevicePk is called.
	 */
	public ReqGetLocation() {
		super();
	}

	public ReqGetLocation(String devicePk) {
		super();
		this.devicePk = devicePk;
	}
	public String getDevicePk() {
		return devicePk;
	}
	public void setDevicePk(String devicePk) {
		this.devicePk = devicePk;
	}
	@Override
	public String getURL() {
		return "/g/GetDeviceLatLon";
	}

}
