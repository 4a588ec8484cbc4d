/*
 * Response payload that holds a single access code string on top of the Resp base, through a
 * getter and setter.
 */
package com.brilevik.domain.resp;

public class RespTeamAccessCode extends Resp {
	private static final long serialVersionUID = 4488213135133387233L;
	
	private String access_code;

	public String getAccess_code() {
		return access_code;
	}

	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}
}
