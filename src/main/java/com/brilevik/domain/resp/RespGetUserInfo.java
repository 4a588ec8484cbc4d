/*
 * Login reply: Gson fills user from the JSON key user and leaves it null when that key is missing.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.User;

public class RespGetUserInfo extends Resp {

	private static final long serialVersionUID = -4116970251853325310L;

	private User user;

	public User getUser() {
		return user;
	}
}
