/*
 * Contract for team state: the default and current team, an in-team flag, and a stored team
 * history that can be loaded and saved.
 */
package com.brilevik.mvp.m;

import com.brilevik.domain.model.Team;

import java.util.List;

public interface ITeamModel {

	public Team getDefaultTeam();

	public Team getCurrentTeam();

	public void setCurrentTeam(Team team);

	public void loadHistory();

	public List<Team> getHistoryTeams();

	public void saveHistoryTeams(List<Team> teams);

	public void saveTeam(Team team);

	public void setInTeamStatus(boolean status);

	public boolean getInTeamStatus();

}
