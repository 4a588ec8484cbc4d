/*
 * Response payload listing team members as a collection of Session objects; the setter keeps the
 * given collection reference and the getter returns it.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.Session;

import java.util.Collection;

public class RespTeamMember extends Resp {
	private static final long serialVersionUID = -8642821973624329558L;
	
	private Collection<Session> members;

	public Collection<Session> getMembers() {
		return members;
	}

	public void setMembers(Collection<Session> members) {
		this.members = members;
	}
}
