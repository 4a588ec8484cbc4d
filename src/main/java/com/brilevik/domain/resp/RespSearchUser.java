/*
 * Reply whose matches come under the JSON key users, each element read by Gson into a Session.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.Session;

import java.util.List;

public class RespSearchUser extends Resp {

	private static final long serialVersionUID = 8290143871561140271L;

	private List<Session> users;

	public List<Session> getUsers() {
		return users;
	}
}
