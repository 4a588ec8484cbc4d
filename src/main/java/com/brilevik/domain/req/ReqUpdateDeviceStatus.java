/*
 * Request for /w/UpdateDeviceStatus carrying a status data string for the device whose key is pk.
 */
package com.brilevik.domain.req;

public class ReqUpdateDeviceStatus extends Req {

	private static final long serialVersionUID = -2509300468516893020L;

	private String data;

	/**
	 * A primitive long, so an unset request carries key 0.
	 */
	private long pk;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getPk() {
		return pk;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}

	@Override
	public String getURL() {
		return "/w/UpdateDeviceStatus";
	}

}
