/*
 * Screen-side contract for the team map screen. It shows and focuses member location messages,
 * updates and focuses the destination and shows its route, and refreshes the member list of
 * Sessions. It also zooms and centres the view, shows the audio, search and GPS dialogs and the
 * current talker's name, mutes, and shows progress.
 */
package com.brilevik.mvp.v;

import com.brilevik.domain.model.Session;
import com.brilevik.domain.msg.UTeamDestination;
import com.brilevik.domain.msg.UTeamLocationMsg;

import java.util.Collection;

public interface ITalkieView {
	public void goMap();
	/**
	 * 更新用户位置，和运动轨迹
	 * 
	 * @param member
	 */
	public void updateMemberLoc(UTeamLocationMsg member);

	public void updateDestination(UTeamDestination dest);

	public void showRoute(UTeamDestination dest);
	
	public void focusMember(UTeamLocationMsg member);

	public void focusDest(UTeamDestination dest);

	public void refreshMemberList(Collection<Session> members);

	public void showAudioDialog();

	public void showTalker(String name);

	public void mute();

	public void showSearchDialog();

	public void zoomOut();

	public void zoomIn();

	public void centerSelf(boolean reverse);

	public void showGPSDialog();

	public void showProgress(String message);

	public void hideProgress(String message);
}
