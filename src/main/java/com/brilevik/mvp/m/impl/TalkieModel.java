/*
 * Holds one talk session's state. It keeps other members' latest location messages keyed by sender
 * string, members keyed by id, own location, destination, mute flag and a direction icon set.
 * setMyLoc takes only GPS, offline, network or cache fixes. It broadcasts a location message for
 * the current team from TeamModel when more than 15 s have passed since the last send, or the fix
 * moved more than 25 m from the last sent one. getAngleIcon uses the bearing from that last sent
 * fix to a given point. It picks one of 16 icons, from the leader or member half depending on
 * isLeader.
 */
package com.brilevik.mvp.m.impl;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brilevik.domain.model.Session;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.msg.UTeamDestination;
import com.brilevik.domain.msg.UTeamExit;
import com.brilevik.domain.msg.UTeamJoin;
import com.brilevik.domain.msg.UTeamLocationMsg;
import com.brilevik.mvp.m.ITalkieModel;
import com.brilevik.utility.InfoUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TalkieModel implements ITalkieModel {
	
	/**
	 * In milliseconds, compared with a currentTimeMillis difference; the distance limit is in
	 * metres as returned by DistanceUtil.
	 */
	public static final long MIN_SEND_INTERVAL = 15000;
	public static final float MIN_SEND_DISTANCE = 25;

	private boolean mute;

	private BDLocation now;
	private BDLocation last;
	private Collection<Session> members;
	private Map<Long, Session> membersMap = new HashMap<Long, Session>();
	/**
	 * Keyed by the message's from string; getUserLoc looks up String.valueOf(pk), so pk 42 finds
	 * only an entry sent from "42".
	 */
	private Map<String, UTeamLocationMsg> userLocs = new HashMap<String, UTeamLocationMsg>();
	private UTeamDestination dest;
	private long lastSentTime;
	private int[] iconSet;
	@Override
	public void userJoin(UTeamJoin utj) {
	}

	@Override
	public void userExit(UTeamExit ute) {
		// userJoin adds nothing, so entries appear only through userUpdate and a later update from
		// the same sender replaces the earlier one.
		userLocs.remove(ute.getFrom());
	}

	@Override
	public void userUpdate(UTeamLocationMsg utlm) {
		userLocs.put(utlm.getFrom(), utlm);
	}

	@Override
	public void setMyLoc(BDLocation loc) {
		if (locationValid(loc)){
			now = loc;
			// lastSentTime starts at 0, so on the first valid fix the interval is the whole epoch
			// time and the send test passes.
			long interval = System.currentTimeMillis() - lastSentTime;
			// Just above MIN_SEND_DISTANCE, so while no fix has been sent yet the distance test
			// also passes.
			float distance = 26;
			if (last != null){
				LatLng l1 = new LatLng(last.getLatitude(), last.getLongitude());
				LatLng l2 = new LatLng(now.getLatitude(), now.getLongitude());
				distance = (float) DistanceUtil.getDistance(l1, l2);
			}
			
			if (interval > MIN_SEND_INTERVAL || distance > MIN_SEND_DISTANCE){
				// Time and last fix are updated before the team check, so a send skipped for want
				// of a team still resets both timers.
				lastSentTime = System.currentTimeMillis();
				last = now;
				Team team = TeamModel.getInstance().getCurrentTeam();
				if (team != null){
					UTeamLocationMsg msg = new UTeamLocationMsg();
		    		msg.setTid(team.getTeamId() + "");
		    		msg.setLat(last.getLatitude() + "");
		    		msg.setLon(last.getLongitude() + "");
		    		msg.setSpeed(loc.getSpeed() + "");
		    		msg.setAngle("0");
		    		// From is the user's pk, else the device's pk; with neither, from stays unset.
		    		if (InfoUtil.getUser() != null) {
						msg.setFrom(InfoUtil.getUser().getPk() + "");
		    		}else if (InfoUtil.getDevice() != null) {
		    			msg.setFrom(InfoUtil.getDevice().getPk() + "");
		    		}
		    		msg.setTo(team.getTeamId() + "");
		    		msg.setMsgId(System.currentTimeMillis() + "");
		    		// setPackage limits the broadcast to this app's own package; the message
		    		// object rides as the "message" extra.
		    		Intent intent = new Intent("com.brilevik.network.KEEP_ALIVE")
		    				.setPackage(InfoUtil.getApp().getPackageName());
		    		intent.putExtra("message", msg);
		    		InfoUtil.getApp().sendBroadcast(intent);
				}
			}
			
		}
	}

	@Override
	public void setDest(UTeamDestination dest) {
		this.dest = dest;
	}

	public void setMembers(Collection<Session> members) {
		this.members = members;
		// Cleared first so ids from the old member list vanish; if two sessions share an id, the
		// later one wins.
		membersMap.clear();
		if (members != null) {
			for (Session s : members) {
				membersMap.put(s.getId(), s);
			}
		}
	}

	@Override
	public UTeamDestination getDest() {
		return dest;
	}

	@Override
	public BDLocation getMyLoc() {
		return now;
	}

	@Override
	public String getMemberName(long pk) {
		// Null for an unknown pk.
		return membersMap != null && membersMap.containsKey(pk) ? membersMap
				.get(pk).getName() : null;
	}

	@Override
	public Collection<Session> getMembers() {
		return members;
	}

	@Override
	public Session getMember(long pk) {
		return membersMap != null ? membersMap.get(pk) : null;
	}
	
	@Override
	public int getAngleIcon(LatLng now) {
		// Stays -1 when the icon set is missing or shorter than 16, nothing has been sent yet, now
		// is null or the two points coincide.
		int r = -1;
		// last is the last broadcast fix, not the newest fix, so the heading is measured from
		// where a location was last sent.
		if (iconSet != null && iconSet.length >= 16 && last != null && now != null){
			LatLng lastLoc = new LatLng(last.getLatitude(), last.getLongitude());
			double distance = DistanceUtil.getDistance(lastLoc, now);
			// e has now's latitude and last's longitude, so dx1 is the north-south leg. h turns
			// clockwise from east: due east gives 0, index 0; due south PI/2, index 2; due west PI,
			// index 4; due north 3PI/2, index 6.
			LatLng e = new LatLng(now.latitude, lastLoc.longitude);
			double dx1 = DistanceUtil.getDistance(lastLoc, e);
			boolean east = now.longitude > lastLoc.longitude;
			if (distance != 0){
				double h = 0;
				// Positive means now lies south of last. Example: now north-east at 45 degrees
				// takes the else branch with east true, giving h = 2PI - PI/4 = 7PI/4.
				if (lastLoc.latitude - now.latitude > 0){
					h = east ? Math.asin(dx1 / distance) : Math.PI - Math.asin(dx1 / distance);
				}else{
					h = east ? 2 * Math.PI - Math.asin(dx1 / distance) : Math.PI + Math.asin(dx1 / distance);
				}
				// 16 sectors of PI/8: leader icons are 0-7, member icons 8-15
				double step = Math.PI / 8;
				int idx = -1;
				if (isLeader()){
					// Each index covers PI/4 centred on a multiple of PI/4, and h above 15 step
					// wraps back to the east icon. 7PI/4 is 14 step, so it gives index 7 here and
					// 15 for a member.
					if (h <= step){
						idx = 0;
					}else if (h <= 3 * step){
						idx = 1;
					}else if (h <= 5 * step){
						idx = 2;
					}else if (h <= 7 * step){
						idx = 3;
					}else if (h <= 9 * step){
						idx = 4;
					}else if (h <= 11 * step){
						idx = 5;
					}else if (h <= 13 * step){
						idx = 6;
					}else if (h <= 15 * step){
						idx = 7;
					}else{
						idx = 0;
					}
				}else{
					if (h <= step){
						idx = 8;
					}else if (h <= 3 * step){
						idx = 9;
					}else if (h <= 5 * step){
						idx = 10;
					}else if (h <= 7 * step){
						idx = 11;
					}else if (h <= 9 * step){
						idx = 12;
					}else if (h <= 11 * step){
						idx = 13;
					}else if (h <= 13 * step){
						idx = 14;
					}else if (h <= 15 * step){
						idx = 15;
					}else{
						idx = 8;
					}
				}
				r = iconSet[idx];
			}
		}
		return r;
	}
	
	/**
	 * Fixes of any other type are ignored by setMyLoc: now is not updated and nothing is sent.
	 */
	private boolean locationValid(BDLocation location) {
		boolean r = false;
		if (location != null) {
			int type = location.getLocType();
			if (type == BDLocation.TypeGpsLocation
					|| type == BDLocation.TypeOffLineLocation
					|| type == BDLocation.TypeNetWorkLocation
					|| type == BDLocation.TypeCacheLocation) {
				r = true;
			}
		}
		return r;
	}

	@Override
	public UTeamLocationMsg getUserLoc(long pk) {
		return userLocs.get(String.valueOf(pk));
	}

	@Override
	public boolean isLeader() {
		// Leader means the current team's id equals the default team's id, both null counting as
		// equal; false if either team is null.
		Team cur = TeamModel.getInstance().getCurrentTeam();
		Team def = TeamModel.getInstance().getDefaultTeam();
		if (cur != null && def != null && (cur.getTeamId() == null
				? def.getTeamId() == null : cur.getTeamId().equals(def.getTeamId()))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	@Override
	public void setAngleIconSet(int[] icons) {
		iconSet = icons;
	}
}
