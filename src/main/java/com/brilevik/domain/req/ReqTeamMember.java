/*
 * Request to /g/TeamMember with the single parameter teamId, fixed at construction because there
 * is no setter.
 */
package com.brilevik.domain.req;

// 组队——队伍成员
public class ReqTeamMember extends Req {

	private static final long serialVersionUID = -6715189222637052449L;
	private String teamId;

	public ReqTeamMember(String teamId) {
		super();
		this.teamId = teamId;
	}

	@Override
	public String getURL() {
		return "/g/TeamMember";
	}

}
