/*
 * Contract for the state behind a team talk session. It covers other members' latest location
 * messages, own location and destination, and members looked up by pk. It also covers a mute flag,
 * a leader check, and picking a direction icon from a given icon set.
 */
package com.brilevik.mvp.m;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.brilevik.domain.model.Session;
import com.brilevik.domain.msg.UTeamDestination;
import com.brilevik.domain.msg.UTeamExit;
import com.brilevik.domain.msg.UTeamJoin;
import com.brilevik.domain.msg.UTeamLocationMsg;

import java.util.Collection;

public interface ITalkieModel {

	public void userJoin(UTeamJoin utj);

	public void userExit(UTeamExit ute);

	public void userUpdate(UTeamLocationMsg utlm);

	public boolean isLeader();

	public boolean isMute();

	public void setMute(boolean mute);

	public void setMyLoc(BDLocation loc);

	public BDLocation getMyLoc();

	public void setDest(UTeamDestination dest);

	public UTeamDestination getDest();

	/**
	 * set team members
	 */
	public void setMembers(Collection<Session> members);

	public String getMemberName(long pk);

	public Session getMember(long pk);

	public Collection<Session> getMembers();

	public UTeamLocationMsg getUserLoc(long pk);

	/**
	 * Returns an entry of the array given to setAngleIconSet that matches the heading toward now.
	 */
	public int getAngleIcon(LatLng now);

	public void setAngleIconSet(int[] angleIconSet);

}
