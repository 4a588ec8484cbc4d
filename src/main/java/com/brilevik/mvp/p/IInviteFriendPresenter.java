/*
 * Contract for the presenter that searches users by keyword, invites the receivers held in its
 * model, shares an invitation through other apps and handles response intents.
 */
package com.brilevik.mvp.p;

import android.content.Context;
import android.content.Intent;

import com.brilevik.mvp.m.IInviteFriendModel;

public interface IInviteFriendPresenter {
	public IInviteFriendModel getModel();
	/**
	 * 搜索用户资料
	 * 
	 * @param key
	 */
	public void search(String key);

	/**
	 * 邀请已搜索到的用户加入团队
	 */
	public void invite();

	public void onEnterScene();

	public void onExitScene();


	public void onResponse(Context ctx, Intent intent);

	public void inviteAny();
}
