/*
 * Request to /p/TeamCancel with two text parameters, teamId and pk, both set once in the
 * constructor.
 */
package com.brilevik.domain.req;

// 组队——取消队伍
public class ReqTeamCancel extends Req {

	private static final long serialVersionUID = 1365478522915135877L;
	private String teamId;
	private String pk;

	public ReqTeamCancel(String teamId, String pk) {
		super();
		this.teamId = teamId;
		this.pk = pk;
	}

	@Override
	public String getURL() {
		return "/p/TeamCancel";
	}

}
