/*
 * Request to /g/RegisterCodeNew carrying one form parameter, mobile, exactly as the constructor
 * received it.
 */
package com.brilevik.domain.req;

// 获取注册验证码
public class ReqRegisterCodeNew extends Req {

	private static final long serialVersionUID = 1680490732736907042L;
	private String mobile;

	public ReqRegisterCodeNew(String mobile) {
		super();
		this.mobile = mobile;
	}

	@Override
	public String getURL() {
		return "/g/RegisterCodeNew";
	}

}
