/*
 * Request for /w/events that sends an event JSON string for one device, identified by its primary
 * key.
 */
package com.brilevik.domain.req;

public class ReqEventToWechat extends Req {

	private static final long serialVersionUID = 5478554049948819304L;
	
	/**
	 * The fields these accessors use are declared at the bottom of the class.
	 */
	public String getDevicePk() {
		return devicePk;
	}

	public void setDevicePk(String devicePk) {
		this.devicePk = devicePk;
	}

	public String getEventJson() {
		return eventJson;
	}

	public void setEventJson(String eventJson) {
		this.eventJson = eventJson;
	}

	@Override
	public String getURL() {
		return "/w/events";
	}
	/** 设备主键 */
	private String devicePk;
	/** 事件内容 */
	private String eventJson;

}
