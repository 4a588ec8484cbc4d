/*
 * Request for /w/NotifyWechatOfPictureTaken carrying one JSON string, stored without parsing.
 */
package com.brilevik.domain.req;

public class ReqNotifyWechatOfPictureTaken extends Req {

	@Override
	public String getURL() {
		return "/w/NotifyWechatOfPictureTaken";
	}
	

	private static final long serialVersionUID = 5886492514641161011L;

	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	 

}
