/*
 * Login request to /g/GetUserInfo. The no-argument constructor plus the two setters build the same
 * request as the two-argument constructor, and a field left null is not sent.
 */
package com.brilevik.domain.req;

// 登录：用户名和密码
public class ReqGetUserInfo extends Req {

	private static final long serialVersionUID = 915533473134040693L;
	private String userName;
	private String passWord;

	public ReqGetUserInfo() {
		super();
	}

	public ReqGetUserInfo(String userName, String passWord) {
		super();
		this.userName = userName;
		this.passWord = passWord;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public String getURL() {
		return "/g/GetUserInfo";
	}

}
