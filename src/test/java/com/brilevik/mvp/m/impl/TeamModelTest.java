/*
 * Saves teams through the TeamModel singleton and trips through the TripModel singleton, reloads
 * each history and checks its order and cap.
 */
package com.brilevik.mvp.m.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilevik.domain.model.Team;
import com.brilevik.domain.model.Trip;
import com.brilevik.domain.model.User;
import com.brilevik.utility.InfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The team and trip histories kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class TeamModelTest {

	@Test
	public void teamHistoryKeepsTheDefaultTeamFirstAndAtMostFourOthers() {
		InfoUtil.saveUser(user(465));
		TeamModel model = TeamModel.getInstance();
		for (long id = 1; id <= 6; id++) {
			model.saveTeam(new Team(user(id)));
		}
		// Team 3 saved again moves ahead of the others, and the oldest, teams 1 and 2, drop out to
		// keep four.
		model.saveTeam(new Team(user(3)));
		// The default team, whose id is the user's pk 465, is saved last yet listed first.
		model.saveTeam(InfoUtil.getDefaultTeam());
		model.loadHistory();
		List<Long> ids = new ArrayList<Long>();
		for (Team t : model.getHistoryTeams()) {
			ids.add(t.getTeamId());
		}
		assertEquals(Arrays.asList(465L, 3L, 6L, 5L, 4L), ids);
	}

	@Test
	public void tripHistoryKeepsTheNewest200First() {
		TripModel model = TripModel.getInstance();
		// There are 201 saves: the newest, 201, leads, id 1 drops off, and id 2 ends at index 199.
		for (int i = 1; i <= 201; i++) {
			Trip t = new Trip();
			t.setSession_id(i);
			model.saveHistoryTrip(t);
		}
		model.loadHistoryTrips();
		List<Trip> trips = model.getHistoryTrips();
		assertEquals(200, trips.size());
		assertTrue(trips.get(0).toString().contains("\"session_id\":201,"));
		// The trailing comma keeps "session_id":2 from matching 20 or 200.
		assertTrue(trips.get(199).toString().contains("\"session_id\":2,"));
	}

	private static User user(long pk) {
		User u = new User();
		u.setPk(pk);
		u.setUser_code("U" + pk);
		return u;
	}
}
