/*
 * Message of type TEAM_JOIN bundling a Session, a team id and an int status, all set through the
 * only constructor; execute is empty, so the object only carries these values.
 */
package com.brilevik.domain.msg;

import com.brilevik.domain.model.Session;

public class UTeamJoin extends BaseMsg {

	private static final long serialVersionUID = 7834250948971353974L;

	private Session session;
	/**
	 * Boxed Long, so it can be null, while status is a primitive int that always has a value.
	 */
	private Long teamId;
	private int status;

	public UTeamJoin(Session ss ,Long teamId,int status) {
		this.session = ss;
		this.teamId=teamId;
		this.status=status;
	}

	@Override
	public int getType() {
		return MessageTypes.TEAM_JOIN;
	}

	@Override
	public void execute() throws Exception {
		

	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}



}
