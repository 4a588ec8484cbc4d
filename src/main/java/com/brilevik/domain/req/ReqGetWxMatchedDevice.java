/*
 * Request for /w/getMatchedDevice carrying a string that names the page the view is opened from.
 */
package com.brilevik.domain.req;

public class ReqGetWxMatchedDevice extends Req{

	private static final long serialVersionUID = -3091502272971185574L;
	
	@Override
	public String getURL() {
		return "/w/getMatchedDevice";
	}

	//要从哪个页面打开
	private String openfrom;


	public String getOpenfrom() {
		return openfrom;
	}

	public void setOpenfrom(String openfrom) {
		this.openfrom = openfrom;
	}
	
}
