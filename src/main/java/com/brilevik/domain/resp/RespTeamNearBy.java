/*
 * Reply holding the nearby teams under the JSON key teams; getTeams returns null when the key is
 * missing.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.Team;

import java.util.Collection;

public class RespTeamNearBy extends Resp {

	private static final long serialVersionUID = 6619230781452810934L;

	private Collection<Team> teams;

	public Collection<Team> getTeams() {
		return teams;
	}
}
