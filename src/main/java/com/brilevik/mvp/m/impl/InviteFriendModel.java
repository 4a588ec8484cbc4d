/*
 * Keeps the receiver list by reference and builds a list of their ids each time it is asked.
 */
package com.brilevik.mvp.m.impl;

import com.brilevik.domain.model.Session;
import com.brilevik.mvp.m.IInviteFriendModel;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendModel implements IInviteFriendModel {

	private List<Session> receivers;


	@Override
	public void setReceivers(List<Session> receivers) {
		this.receivers = receivers;
	}


	@Override
	public List<Session> getReceivers() {
		return receivers;
	}


	@Override
	public List<Long> getReceiverIds() {
		// Returns null, not an empty list, when receivers is null or empty; otherwise a new list
		// in receiver order.
		if (receivers != null && receivers.size() > 0){
			List<Long> l = new ArrayList<Long>();
			for (Session s : receivers){
				l.add(s.getId());
			}
			return l;
		}
		return null;
	}

}
