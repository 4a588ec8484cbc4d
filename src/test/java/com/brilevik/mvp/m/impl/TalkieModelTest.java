/*
 * Exercises TalkieModel against shared user and team state. setUp saves user 465 and makes a team
 * led by user 7 current in the TeamModel singleton, and tearDown clears it again. The first test
 * feeds fixes through setMyLoc and collects the location messages it broadcasts with the
 * KEEP_ALIVE action, to check when a fix is sent and which fix types are dropped. The second
 * follows a member through userUpdate and userExit, then checks which of sixteen icons
 * getAngleIcon picks for the bearing from the own fix to a point, and that the pick changes with
 * the current team.
 */
package com.brilevik.mvp.m.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.model.User;
import com.brilevik.domain.msg.UTeamExit;
import com.brilevik.domain.msg.UTeamLocationMsg;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkieModelTest {
	private final TalkieModel model = new TalkieModel();
	private Team team;

	@Before
	public void setUp() {
		User me = new User();
		me.setPk(465);
		me.setUser_code("U465");
		// User 465 is the sender every location message carries as from.
		InfoUtil.saveUser(me);
		User lead = new User();
		lead.setPk(7);
		team = new Team(lead);
		// The first sent message takes its tid, 7, from this team's lead.
		TeamModel.getInstance().setCurrentTeam(team);
	}

	@After
	public void tearDown() {
		// Cleared so the next test does not start with this team current in the singleton.
		TeamModel.getInstance().setCurrentTeam(null);
	}

	@Test
	public void sendsTheFixAfter15SecondsOrOver25MetresAndIgnoresOtherFixTypes() throws Exception {
		// The first fix is sent at once, whatever its distance.
		model.setMyLoc(fix(BDLocation.TypeGpsLocation, 30.0));
		model.setMyLoc(fix(BDLocation.TypeGpsLocation, 30.0001)); // 11 m at once
		model.setMyLoc(fix(BDLocation.TypeNetWorkLocation, 30.0003)); // 33 m
		// as if 16 s had passed since the last send (the app's classes run on the real clock)
		Field last = TalkieModel.class.getDeclaredField("lastSentTime");
		last.setAccessible(true);
		// Subtracting from the stored value keeps it on the same clock the model compares against.
		last.setLong(model, last.getLong(model) - 16000);
		// Type 62, a full degree away and past the 15 s mark, still yields no message: its type
		// alone rules it out.
		model.setMyLoc(fix(62, 31.0));
		// This one is sent on time alone, which shows the 15 s rule needs no distance.
		model.setMyLoc(fix(BDLocation.TypeCacheLocation, 30.0003)); // no move, 16 s later

		List<JsonObject> sent = new ArrayList<JsonObject>();
		// Only KEEP_ALIVE broadcasts are outgoing location messages; each carries its payload as
		// the serializable extra "message", turned into a JSON tree by the app's Gson so its
		// fields can be read by name.
		for (Intent in : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.brilevik.network.KEEP_ALIVE".equals(in.getAction())) {
				sent.add(JSONUtil.getGson().toJsonTree(in.getSerializableExtra("message")).getAsJsonObject());
			}
		}
		// Three sends: the first fix, the 33 m network fix, and the cache fix 16 s later; the 11 m
		// fix and the type 62 fix are held back.
		assertEquals(3, sent.size());
		JsonObject first = sent.get(0);
		// Joined into one string so a failure shows team, sender and latitude together.
		assertEquals("7 465 30.0", first.get("tid").getAsString() + " " + first.get("from").getAsString() + " "
				+ first.get("lat").getAsString());
		assertEquals("30.0003", sent.get(1).get("lat").getAsString());
		assertEquals("30.0003", sent.get(2).get("lat").getAsString());
	}

	@Test
	public void tracksMembersAndPicksTheHeadingIcon() {
		UTeamLocationMsg loc = new UTeamLocationMsg();
		loc.setFrom("469");
		model.userUpdate(loc);
		// The member is keyed by the numeric value of the from string, so "469" is found with
		// getUserLoc(469).
		assertSame(loc, model.getUserLoc(469));
		UTeamExit exit = new UTeamExit();
		exit.setFrom("469");
		model.userExit(exit);
		assertNull(model.getUserLoc(469));

		// With icon ids 100 to 115, an expected value minus 100 is the slot index getAngleIcon
		// chose.
		int[] icons = new int[16];
		for (int i = 0; i < 16; i++) {
			icons[i] = 100 + i;
		}
		model.setAngleIconSet(icons);
		// Bearings are measured from this fix at 30.0, 120.0; every point below lies 0.001 degree
		// off in latitude, longitude or both.
		model.setMyLoc(fix(BDLocation.TypeGpsLocation, 30.0));
		LatLng north = new LatLng(30.001, 120.0), south = new LatLng(29.999, 120.0);
		assertEquals(114, model.getAngleIcon(north));
		assertEquals(110, model.getAngleIcon(south));
		// Under the default team, east gives slot 0, then southeast 1, south 2, southwest 3, west
		// 4, northwest 5, north 6 and northeast 7; under the earlier team, north and south came
		// out eight slots higher, at 14 and 10.
		TeamModel.getInstance().setCurrentTeam(InfoUtil.getDefaultTeam());
		assertEquals(106, model.getAngleIcon(north));
		assertEquals(102, model.getAngleIcon(south));
		assertEquals(100, model.getAngleIcon(new LatLng(30.0, 120.001)));
		assertEquals(104, model.getAngleIcon(new LatLng(30.0, 119.999)));
		assertEquals(101, model.getAngleIcon(new LatLng(29.999, 120.001)));
		assertEquals(103, model.getAngleIcon(new LatLng(29.999, 119.999)));
		assertEquals(105, model.getAngleIcon(new LatLng(30.001, 119.999)));
		assertEquals(107, model.getAngleIcon(new LatLng(30.001, 120.001)));
	}

	/**
	 * Every fix sits on longitude 120.0, so distance comes from latitude alone: 0.0001 degree is
	 * about 11 m, which gives the metre figures noted above.
	 */
	private static BDLocation fix(int type, double lat) {
		BDLocation l = new BDLocation();
		l.setLocType(type);
		l.setLatitude(lat);
		l.setLongitude(120.0);
		return l;
	}
}
