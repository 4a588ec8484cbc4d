package com.brilevik.domain.msg;

/**
 * Type 1016, an invitation into a team. teamSource is Session.TYPE_DEVICE or TYPE_USER as text,
 * invitationTime is epoch ms.
 */
public class UTeamInvite extends BaseMsg {

	private static final long serialVersionUID = -4967040213311526342L;

	private String teamId;
	private String teamName;
	private String teamSource;
	private long invitationTime;
	private String inviterName;

	@Override
	public int getType() {
		return MessageTypes.TEAM_INVITE;
	}

	@Override
	public void execute() throws Exception {

	}

	public String getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getTeamSource() {
		return teamSource;
	}

	public long getInvitationTime() {
		return invitationTime;
	}

	public String getInviterName() {
		return inviterName;
	}

}
