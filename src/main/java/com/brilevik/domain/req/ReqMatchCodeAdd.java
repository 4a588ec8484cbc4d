/*
 * Request for /g/MatchCodeAdd that creates a match code together with the current latitude and
 * longitude and a device key.
 */
package com.brilevik.domain.req;

//创建匹配码
public class ReqMatchCodeAdd extends Req {

	private static final long serialVersionUID = 6403755938719168785L;
	
//	matchCode	string	[parameter,url]
	private String matchCode;
//	current_lat	string	[parameter,url]
	private String current_lat;
//	current_lon	string	[parameter,url]
	private String current_lon;
//	device_pk	string	[parameter,url]
	private String device_pk;
	
	public ReqMatchCodeAdd() {
		super();
	}

	/**
	 * Four String parameters in the order code, latitude, longitude, device; swapping latitude and
	 * longitude compiles silently.
	 */
	public ReqMatchCodeAdd(String matchCode, String current_lat,
			String current_lon, String device_pk) {
		super();
		this.matchCode = matchCode;
		this.current_lat = current_lat;
		this.current_lon = current_lon;
		this.device_pk = device_pk;
	}

	public String getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}

	/**
	 * The coordinates are kept as Strings, so their numeric format is not checked here.
	 */
	public String getCurrent_lat() {
		return current_lat;
	}

	public void setCurrent_lat(String current_lat) {
		this.current_lat = current_lat;
	}

	public String getCurrent_lon() {
		return current_lon;
	}

	public void setCurrent_lon(String current_lon) {
		this.current_lon = current_lon;
	}

	public String getDevice_pk() {
		return device_pk;
	}

	public void setDevice_pk(String device_pk) {
		this.device_pk = device_pk;
	}

	@Override
	public String getURL() {
		return "/g/MatchCodeAdd";
	}

}
