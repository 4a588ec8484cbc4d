/*
 * Keeps the invitation just received and a history of up to ten invitations, stored as Gson JSON
 * in the default SharedPreferences. loadInvitation parses one from an Intent payload.
 * getCurrentInvitation falls back to the newest history entry when there is none. saveInvitation
 * reloads the stored list and drops older entries from the same sender. It then puts the new
 * invite first and writes the list back through saveInvitations, which trims it to ten.
 */
package com.brilevik.mvp.m.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UTeamInvite;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.mvp.m.IInviteModel;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteModel implements IInviteModel {

	public static final String KEY_INVITE_MSG_HISTORY = "com.brilevik.INVITE.MSG_HISTORY";
	private UTeamInvite currentMsg;
	private List<UTeamInvite> history;

	@Override
	public void loadInvitation(Intent data) {
		// The Intent must carry a UdpPayLoad under "pay_load"; payloads of any other type leave
		// currentMsg as it was.
		UdpPayLoad pl = (UdpPayLoad) data.getSerializableExtra("pay_load");
		int type = pl.getType();
		if (MessageTypes.TEAM_INVITE.equals(type)) {
			currentMsg = JSONUtil.getGson().fromJson(pl.getPl(),
					UTeamInvite.class);
		}
	}

	@Override
	public UTeamInvite getCurrentInvitation() {
		if (currentMsg != null){
			return currentMsg;
		}else if (history != null && history.size() > 0){
			return history.get(0);
		}else{
			return null;
		}
	}
	
	public void loadInvitations() {
		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// With no stored value, history keeps its old contents (null on first load) and is not
		// reset.
		String s = sp.getString(KEY_INVITE_MSG_HISTORY, null);
		if (s != null) {
			history = JSONUtil.getGson().fromJson(s, new TypeToken<ArrayList<UTeamInvite>>() {}.getType());
		}
	}
	
	public List<UTeamInvite> getHistoryInvitations() {
		if (history == null){
			loadInvitations();
		}
		return history;
	}

	public void saveInvitation(UTeamInvite invite) {
		// Reloading first makes stored data the base, so a stale in-memory list is not written
		// over it.
		loadInvitations();
		if (history == null){
			history = new ArrayList<UTeamInvite>();
		}
		// Walks backwards so removals don't shift unvisited indices. Example: [A1, B, A0] and a
		// new invite from A becomes [B], then [A2, B].
		for (int i = history.size() - 1; i >= 0; --i){
			UTeamInvite h = history.get(i);
			if (h.getFrom().equals(invite.getFrom())){
				history.remove(i);
			}
		}
		history.add(0, invite);
		if (history.size() > 10){
			history.remove(history.size() - 1);
		}
		saveInvitations(history);
	}
	
	
	public void saveInvitations(List<UTeamInvite> invites) {
		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		Editor e = sp.edit();
		if (invites == null || invites.size() == 0) {
			e.remove(KEY_INVITE_MSG_HISTORY);
		} else {
			if (invites.size() > 10) {
				// Trims the passed list in place, so the caller's list (history itself when called
				// from saveInvitation) shrinks too.
				for (int i = invites.size() - 1; i >= 10; --i) {
					invites.remove(i);
				}
			}
			e.putString(KEY_INVITE_MSG_HISTORY, JSONUtil.getGson().toJson(invites));
		}
		e.commit();
	}

	



}
