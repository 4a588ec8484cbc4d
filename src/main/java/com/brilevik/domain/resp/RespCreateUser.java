/*
 * Reply whose JSON key user Gson reads into a User; it stays null when that key is missing.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.User;

public class RespCreateUser extends Resp {

	private static final long serialVersionUID = 3702480956815734462L;

	private User user;

	public User getUser() {
		return user;
	}
}
