/*
 * Request for /p/TeamExit carrying a team id and a member key, pk.
 */
package com.brilevik.domain.req;

// 组队——退出队伍
public class ReqTeamExit extends Req {

	private static final long serialVersionUID = 8299568969019539990L;
	private String teamId;
	private String pk;

	public ReqTeamExit() {
		super();
	}

	/**
	 * Both arguments are Strings, teamId first, then pk.
	 */
	public ReqTeamExit(String teamId, String pk) {
		super();
		this.teamId = teamId;
		this.pk = pk;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	@Override
	public String getURL() {
		return "/p/TeamExit";
	}

}
