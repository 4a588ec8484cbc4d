/*
 * Track request for /g/GetPath carrying a device key and a day string.
 */
package com.brilevik.domain.req;

public class ReqGetPath extends Req {

	private static final long serialVersionUID = 5824014241547917817L;

	public ReqGetPath() {
		super();
	}

	/**
	 * The two arguments are both Strings, so swapping them still compiles; devicePk comes first.
	 */
	public ReqGetPath(String devicePk, String day) {
		super();
		this.devicePk = devicePk;
		this.day = day;
	}

	private String devicePk;
	
	private String day;
	

	public String getDevicePk() {
		return devicePk;
	}

	public void setDevicePk(String devicePk) {
		this.devicePk = devicePk;
	}
	
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}



	@Override
	public String getURL() {
		return "/g/GetPath";
	}

}
