/*
 * Request to /g/UpdateUserInfo whose one parameter, user, carries the text given to the
 * constructor.
 */
package com.brilevik.domain.req;

// 更新用户信息，user 为用户的JSON
public class ReqUpdateUserInfo extends Req {

	private static final long serialVersionUID = 6742787359027594307L;
	private String user;

	public ReqUpdateUserInfo(String user) {
		super();
		this.user = user;
	}

	@Override
	public String getURL() {
		return "/g/UpdateUserInfo";
	}

}
