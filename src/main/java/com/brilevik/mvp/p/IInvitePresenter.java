/*
 * Contract for the presenter of a received team invitation, covering accept and deny, screen entry
 * and exit, and response intents.
 */
package com.brilevik.mvp.p;

import android.content.Context;
import android.content.Intent;

public interface IInvitePresenter {
	
	/**
	 * 接受团队邀请
	 */
	public void accept();
	/**
	 * 拒绝团队邀请
	 */
	public void deny();
	
	/**
	 * 进入用户界面
	 */
	public void onEnterScene();
	/**
	 * 退出用户界面
	 */
	public void onExitScene();
	
	public void onResponse(Context ctx, Intent intent);
}
