/*
 * A singleton that holds the current team, an in-team flag and a team history stored as Gson JSON
 * in the default SharedPreferences. The in-memory history after loadHistory starts with the
 * default team from InfoUtil. The stored copy leaves it out because saveHistoryTeams strips it and
 * keeps four entries, so a loaded list has at most five. saveTeam chains these steps: reload, drop
 * the default head, remove any entry with the same id, insert the team first, save.
 */
package com.brilevik.mvp.m.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.brilevik.domain.model.Team;
import com.brilevik.mvp.m.ITeamModel;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class TeamModel implements ITeamModel {

	public static final String KEY_HISTORY_TEAMS = "com.brilevik.TEAM_MAP.HISTORY_TEAMS";
	private Team current;
	private List<Team> history;
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static TeamModel model = new TeamModel();
	private boolean inTeamStatus;

	private TeamModel() {
	}

	public static TeamModel getInstance() {
		return model;
	}

	@Override
	public Team getDefaultTeam() {
		return InfoUtil.getDefaultTeam();
	}

	@Override
	public Team getCurrentTeam() {
		return current;
	}

	@Override
	public void setCurrentTeam(Team team) {
		this.current = team;
	}

	@Override
	public void loadHistory() {
		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(app);
		String s = sp.getString(KEY_HISTORY_TEAMS, null);
		// With nothing stored, a list already in memory is kept, not cleared.
		if (!TextUtils.isEmpty(s)) {
			history = JSONUtil.getGson().fromJson(
					s,
					new TypeToken<ArrayList<Team>>() {
					}.getType());
		}

		if (history == null) {
			history = new ArrayList<Team>();
		}

		// the default team is always kept at the head of the history
		if (history.size() > 0) {
			// Team ids are compared with equals, so they must be non-null. A stored list never
			// holds the default team, so this normally prepends it.
			if (!history.get(0).getTeamId()
					.equals(getDefaultTeam().getTeamId())) {
				history.add(0, getDefaultTeam());
			}
		} else {
			history.add(0, getDefaultTeam());
		}
	}

	@Override
	public List<Team> getHistoryTeams() {
		if (history == null) {
			loadHistory();
		}
		return history;
	}

	@Override
	public void saveHistoryTeams(List<Team> teams) {

		if (teams != null && teams.size() > 0) {
			for (int i = teams.size() - 1; i >= 0; --i) {
				Team team = teams.get(i);
				// Removes the default team wherever it appears, so the head that loadHistory adds
				// is never stored.
				if (getDefaultTeam().getTeamId().equals(team.getTeamId())) {
					teams.remove(i);
				}
			}

			if (teams.size() > 4) {
				// Keeps the first four; with six teams, indexes 5 and 4 are removed.
				for (int i = teams.size() - 1; i >= 4; --i) {
					teams.remove(i);
				}
			}
		}

		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(app);
		Editor e = sp.edit();
		// A list that ends up empty, for example one holding only the default team, deletes the
		// key.
		if (teams == null || teams.size() <= 0) {
			e.remove(KEY_HISTORY_TEAMS);
		} else {
			e.putString(KEY_HISTORY_TEAMS, JSONUtil.getGson().toJson(teams));
		}
		e.commit();
	}

	private void removeDuplicate(Team team) {
		for (int i = history.size() - 1; i >= 0; --i) {
			Team t = history.get(i);
			if (t.getTeamId().equals(team.getTeamId())) {
				history.remove(i);
			}
		}
	}

	@Override
	public void saveTeam(Team team) {
		// Saving the default team itself does nothing.
		if (!getDefaultTeam().getTeamId().equals(team.getTeamId())) {
			loadHistory();
			// Drops the default team that loadHistory always puts at index 0. Example: stored [B,
			// C] and saving C goes [D, B, C], then [B, C], [B], [C, B], and [C, B] is stored.
			history.remove(0);
			removeDuplicate(team);
			history.add(0, team);
			// The list is trimmed in place, so the in-memory history lacks the default head
			// afterwards; getHistoryTeams won't restore it because history is no longer null.
			saveHistoryTeams(history);
		}
	}

	@Override
	public void setInTeamStatus(boolean status) {
		this.inTeamStatus = status;
	}

	@Override
	public boolean getInTeamStatus() {
		return this.inTeamStatus;
	}

}
