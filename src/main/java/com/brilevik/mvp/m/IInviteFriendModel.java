/*
 * Holds the sessions picked to receive an invitation and gives their ids.
 */
package com.brilevik.mvp.m;

import com.brilevik.domain.model.Session;

import java.util.List;

public interface IInviteFriendModel {

	public void setReceivers(List<Session> receivers);

	public List<Session> getReceivers();

	public List<Long> getReceiverIds();

}
