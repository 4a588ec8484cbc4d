/*
 * Request for /g/GetLastTwoPicture carrying one key string, pk.
 */
package com.brilevik.domain.req;

public class ReqLastTwoPicture extends Req {

	private static final long serialVersionUID = 5868455311696389091L;
	
	@Override
	public String getURL() {
		return "/g/GetLastTwoPicture";
	}

	private String pk;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}






}
