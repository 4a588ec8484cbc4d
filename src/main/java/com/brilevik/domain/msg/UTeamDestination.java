package com.brilevik.domain.msg;

/**
 * Type 1008, the team's destination. No field is read by the app.
 */
public class UTeamDestination extends BaseMsg {

	private static final long serialVersionUID = -7390641152287906113L;

	@Override
	public int getType() {
		return MessageTypes.TEAM_DESTINATION;
	}

	@Override
	public void execute() throws Exception {

	}

}
