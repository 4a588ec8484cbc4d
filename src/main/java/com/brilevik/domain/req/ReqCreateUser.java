/*
 * Registration request for /g/RegisterVistor carrying a user string and a register code.
 */
package com.brilevik.domain.req;

public class ReqCreateUser extends Req {

	private static final long serialVersionUID = -9118417678672999178L;

	/**
	 * Leaves both fields null, for filling through the setters.
	 */
	public ReqCreateUser() {
		super();
	}

	private String user;
	private String registerCode;
	public ReqCreateUser(String user, String registerCode) {
		super();
		this.user = user;
		this.registerCode = registerCode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	@Override
	public String getURL() {
		// The path string is returned verbatim, so it has to match the server route character for
		// character.
		return "/g/RegisterVistor";
	}


}
