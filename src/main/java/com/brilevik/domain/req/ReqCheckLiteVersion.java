/*
 * Version-check request for /g/CheckLiteVersion; it has the same os and verc fields as the
 * client-version request.
 */
package com.brilevik.domain.req;

public class ReqCheckLiteVersion extends Req {

	private static final long serialVersionUID = 1981839037599232633L;

	@Override
	public String getURL() {

		return "/g/CheckLiteVersion";
	}

	// 系统类型
	private String os;
	private String verc;


	/**
	 * Overrides Req's accessor, so reads through Req return this class's field.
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


	public ReqCheckLiteVersion(String os, String verc) {
		super();
		this.os = os;
		this.verc = verc;
	}

}
