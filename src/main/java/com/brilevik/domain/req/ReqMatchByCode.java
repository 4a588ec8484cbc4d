/*
 * Match request for /p/MatchByCode carrying user and device keys and a match code, plus an extra
 * wUrl string.
 */
package com.brilevik.domain.req;

//匹配
public class ReqMatchByCode extends Req {

	private static final long serialVersionUID = 8574896137799375314L;
	

//	user_pk	string	[parameter,url]
	private String user_pk;
	
//	device_pk	string	[parameter,url]
	private String device_pk;
	
//	matchCode	string	[parameter,url]
	private String matchCode;
	
	public ReqMatchByCode() {
		super();
	}

	/**
	 * All three arguments are Strings, in the order user, device, code; swapping them compiles
	 * silently.
	 */
	public ReqMatchByCode(String user_pk, String device_pk, String matchCode) {
		super();
		this.user_pk = user_pk;
		this.device_pk = device_pk;
		this.matchCode = matchCode;
	}

	public String getUser_pk() {
		return user_pk;
	}

	public void setUser_pk(String user_pk) {
		this.user_pk = user_pk;
	}

	public String getDevice_pk() {
		return device_pk;
	}

	public void setDevice_pk(String device_pk) {
		this.device_pk = device_pk;
	}

	public String getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}
	

	/**
	 * Not set by either constructor; it stays null unless setwUrl is called.
	 */
	private String wUrl;

	/**
	 * Uses the /p/ prefix, like the other team and device-command requests, rather than /g/.
	 */
	@Override
	public String getURL() {
		return "/p/MatchByCode";
	}

	/**
	 * Accessor names keep the lower-case w, so anything that maps by property name has to follow
	 * that spelling.
	 */
	public String getwUrl() {
		return wUrl;
	}




	public void setwUrl(String wUrl) {
		this.wUrl = wUrl;
	}

}
