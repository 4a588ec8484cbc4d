/*
 * Version-check request for /g/CheckClientVersion that carries an OS name and a version string.
 */
package com.brilevik.domain.req;

public class ReqCheckClientVersion extends Req {

	private static final long serialVersionUID = 1981839037599232633L;

	@Override
	public String getURL() {

		return "/g/CheckClientVersion";
	}

	// 系统类型
	private String os;
	private String verc;


	/**
	 * These accessors override Req's, so code that reads os or verc through a Req reference gets
	 * this class's own fields.
	 */
	@Override
	public String getOs() {
		return os;
	}

	@Override
	public void setOs(String os) {
		this.os = os;
	}

	@Override
	public String getVerc() {
		return verc;
	}

	@Override
	public void setVerc(String verc) {
		this.verc = verc;
	}


	/**
	 * The only constructor takes both values, so a request is never built without them being
	 * passed.
	 */
	public ReqCheckClientVersion(String os, String verc) {
		super();
		this.os = os;
		this.verc = verc;
	}

}
