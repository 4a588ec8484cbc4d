/*
 * Request to /p/Destination. The constructor sets all seven text fields, each sent under its own
 * field name; a null argument leaves that parameter out, since only non-null fields are sent.
 */
package com.brilevik.domain.req;

// 个人目的地，发给车机
public class ReqDestination extends Req {

	private static final long serialVersionUID = 1418732859287952241L;
	private String address;
	private String lat;
	private String lon;
	private String device_pk;
	private String device_name;
	private String user_pk;
	private String user_name;

	public ReqDestination(String address, String lat, String lon, String device_pk, String device_name, String user_pk, String user_name) {
		super();
		this.address = address;
		this.lat = lat;
		this.lon = lon;
		this.device_pk = device_pk;
		this.device_name = device_name;
		this.user_pk = user_pk;
		this.user_name = user_name;
	}

	@Override
	public String getURL() {
		return "/p/Destination";
	}

}
