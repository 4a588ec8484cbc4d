/*
 * Contract for reading the current invitation from an Intent and for loading, saving and reading a
 * stored history of invitations.
 */
package com.brilevik.mvp.m;

import android.content.Intent;

import com.brilevik.domain.msg.UTeamInvite;

import java.util.List;

public interface IInviteModel {

	public void loadInvitation(Intent data);

	public void loadInvitations();

	public void saveInvitation(UTeamInvite invite);

	public void saveInvitations(List<UTeamInvite> invites);

	public List<UTeamInvite> getHistoryInvitations();

	public UTeamInvite getCurrentInvitation();

}
