/*
 * Request for /g/TeamAccessCode carrying a team id and a team-lead type, both Strings.
 */
package com.brilevik.domain.req;

public class ReqTeamAccessCode extends Req {

	private static final long serialVersionUID = -5973021850984182421L;
	/** 队伍主键 */
	private String teamId;
	/** 队长类型 */
	private String teamLeadType;

	public ReqTeamAccessCode() {
		super();
	}

	/**
	 * Both arguments are Strings, with teamId first.
	 */
	public ReqTeamAccessCode(String teamId, String teamLeadType) {
		super();
		this.teamId = teamId;
		this.teamLeadType = teamLeadType;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}



	public String getTeamLeadType() {
		return teamLeadType;
	}

	public void setTeamLeadType(String teamLeadType) {
		this.teamLeadType = teamLeadType;
	}

	@Override
	public String getURL() {
		return "/g/TeamAccessCode";
	}

}
