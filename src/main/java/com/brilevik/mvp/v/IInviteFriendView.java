/*
 * Screen-side contract for inviting friends, covering the invite confirmation, progress display
 * and showing searched users as Sessions.
 */
package com.brilevik.mvp.v;

import com.brilevik.domain.model.Session;

import java.util.List;

public interface IInviteFriendView {
	public void showInviteDialog();

	public void showProgress(String message);

	public void hideProgress(String message);

	public void showResults(List<Session> users);
}
