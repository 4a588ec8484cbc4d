/*
 * Request bound to the path /g/AddAdditionalInfo that carries one JSON string, stored as given
 * without parsing.
 */
package com.brilevik.domain.req;

public class ReqAddAdditionalInfo extends Req{

	private static final long serialVersionUID = -2129956804600492076L;
	
	@Override
	public String getURL() {
		return "/g/AddAdditionalInfo";
	}
	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}



}
