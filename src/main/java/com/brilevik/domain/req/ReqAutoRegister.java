/*
 * Request bound to /g/AutoRegister with no fields of its own.
 */
package com.brilevik.domain.req;

public class ReqAutoRegister extends Req {

	private static final long serialVersionUID = 6999649500226078168L;

	@Override
	public String getURL() {
		return "/g/AutoRegister";
	}






}
