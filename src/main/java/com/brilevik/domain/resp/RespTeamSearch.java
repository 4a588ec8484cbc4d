/*
 * Reply holding the search matches under the JSON key teams; getTeams returns null when the key is
 * missing.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.Team;

import java.util.Collection;

public class RespTeamSearch extends Resp {

	private static final long serialVersionUID = -2389562810573926047L;

	private Collection<Team> teams;

	public Collection<Team> getTeams() {
		return teams;
	}
}
