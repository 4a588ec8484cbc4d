/*
 * Message of type TEAM_CANCEL that holds a reference to the Team it refers to; execute is empty.
 */
package com.brilevik.domain.msg;

import com.brilevik.domain.model.Team;

public class UTeamCancel extends BaseMsg {

	private static final long serialVersionUID = 1495797313122227593L;

	private Team team;

	/**
	 * Stores the given team reference directly, with no null check.
	 */
	public UTeamCancel(Team ss) {
		this.team = ss;
	}

	@Override
	public int getType() {
		return MessageTypes.TEAM_CANCEL;
	}

	@Override
	public void execute() throws Exception {
		

	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}




}
