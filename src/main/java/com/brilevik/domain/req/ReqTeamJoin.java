/*
 * Request to /p/TeamJoin. Its four text fields have no setters, are set only by the constructor,
 * and go out under their own names: teamId, pk, sessionType and teamLeadType.
 */
package com.brilevik.domain.req;

// 组队——加入队伍
public class ReqTeamJoin extends Req {

	private static final long serialVersionUID = 1569340318782520025L;
	private String teamId;
	private String pk;
	private String sessionType;
	private String teamLeadType;

	public ReqTeamJoin(String teamId, String pk, String sessionType, String teamLeadType) {
		super();
		this.teamId = teamId;
		this.pk = pk;
		this.sessionType = sessionType;
		this.teamLeadType = teamLeadType;
	}

	@Override
	public String getURL() {
		return "/p/TeamJoin";
	}

}
