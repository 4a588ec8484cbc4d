package com.brilevik.domain.msg;

/**
 * Type 1007. Has no fields; from names the member who left.
 */
public class UTeamExit extends BaseMsg {

	private static final long serialVersionUID = 6040137929415868734L;

	@Override
	public int getType() {
		return MessageTypes.TEAM_EXIT;
	}

	@Override
	public void execute() throws Exception {

	}

}
