/*
 * Contract for a presenter covering navigation, GPS and audio-permission checks, loading members,
 * looking up a member's Session by a long key, destination and route search, and muting.
 */
package com.brilevik.mvp.p;

import com.brilevik.domain.model.Session;
import com.brilevik.mvp.m.ITalkieModel;

public interface ITalkiePresenter {
	public void navi();

	/**
	 * 检测GPS状态
	 */
	public void checkGPS();

	/**
	 * 查看用户信息
	 */
	public void loadMembers();

	/**
	 * 查看特定用户信息
	 */
	public Session getMemberLocation(long key);
	
	/**
	 * 搜索目的地
	 */
	public void searchDest(String key);

	/**
	 * 加载路线信息
	 */
	public void searchRoute();

	/**
	 * 是否有语音对话权限
	 */
	public void checkAudio();

	public void mute();

	public ITalkieModel getModel();

}
