/*
 * Request to /g/ResetPassword carrying only the mobile parameter; a null mobile sends no parameter
 * at all.
 */
package com.brilevik.domain.req;

// 重置密码
public class ReqResetPassword extends Req {

	private static final long serialVersionUID = 5166499419593367711L;
	private String mobile;

	public ReqResetPassword(String mobile) {
		super();
		this.mobile = mobile;
	}

	@Override
	public String getURL() {
		return "/g/ResetPassword";
	}

}
