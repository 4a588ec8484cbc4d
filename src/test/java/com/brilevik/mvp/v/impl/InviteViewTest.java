/*
 * Drives InviteView three ways. One test sends a ReqTeamInvite for team 469 to user 465 through
 * the SEND_REQUEST broadcast with the push channel running, waits for the activity the push opens,
 * accepts, and checks that team 469 became current, stored and first in the history, with 465 as a
 * member. The other two build the view straight from a TEAM_INVITE payload: a failed join must
 * toast its reason and leave every piece of team state as it was, and a device with no saved user
 * joins under its own pk.
 */
package com.brilevik.mvp.v.impl;

import static com.brilevik.lite.Waits.until;
import static com.brilevik.network.PushKit.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.domain.req.ReqTeamInvite;
import com.brilevik.lite.R;
import com.brilevik.mvp.m.impl.InviteModel;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.network.PushKit;
import com.brilevik.utility.InfoUtil;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A team invitation pushed by the server: UDPMessageFilter opens InviteView, which joins the team. */
@RunWith(RobolectricTestRunner.class)
public class InviteViewTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PushKit.logIn();
	}

	@After
	public void tearDown() throws Exception {
		// Ends any UDP threads a test started, so none carry into the next test.
		PushKit.stopPush();
	}

	@Test
	public void pushedInvitationOpensViewAndAcceptJoinsTheTeam() throws Exception {
		// The invitation reaches this app only through the running push channel.
		PushKit.startPush();
		ReqTeamInvite req = new ReqTeamInvite();
		req.setTeamId("469");
		req.setPk(469L);
		req.setIsLite(ReqTeamInvite.LITE);
		req.setInviter("测试用户");
		// The receivers field is array text holding the logged-in pk, so the server addresses the
		// invitation back to this app.
		req.setReceivers("[" + ME + "]");
		// setPackage limits the broadcast to this app's receivers.
		app.sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST").setPackage(app.getPackageName())
				.putExtra("param", req));
		final Intent[] opened = new Intent[1];
		// The array hands the polled intent out of the lambda; getNextStartedActivity takes it off
		// the queue, so it cannot be fetched a second time.
		until("UDPMessageFilter to open the invitation", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(InviteView.class.getName(), opened[0].getComponent().getClassName());

		InviteView view = Robolectric.buildActivity(InviteView.class, opened[0]).setup().get();
		String text = message(view);
		// The time at the front is matched only by pattern because this test does not fix it; the
		// inviter and the team name from Team.getTeam(469) must match exactly.
		assertTrue(text, text.matches("\\d+-\\d+-\\d+:\\d+ 测试用户" + app.getString(R.string.invite_you_add)
				+ Team.getTeam(469L).getTeamName()));
		// Showing the invitation also stored it: a fresh InviteModel reads sender 469 first.
		assertEquals("469", new InviteModel().getHistoryInvitations().get(0).getFrom());

		view.findViewById(R.id.btn_accept).performClick();
		// The view finishes once the join reply is handled, so isFinishing marks the end of the
		// join.
		until("the join reply", view::isFinishing);
		// A join updates three places, checked in turn: TeamModel's current team, the team
		// InfoUtil stores, and the head of the history; the team's members then include 465.
		assertEquals(469L, (long) TeamModel.getInstance().getCurrentTeam().getTeamId());
		assertEquals(469L, (long) InfoUtil.getCurrentTeam().getTeamId());
		assertEquals(469L, (long) TeamModel.getInstance().getHistoryTeams().get(0).getTeamId());
		assertTrue(Team.getTeam(469L).allMembersKey().contains(465L));
	}

	@Test
	public void failedJoinToastsTheReasonAndDenyCloses() throws Exception {
		Calendar c = Calendar.getInstance();
		// A fixed time makes the message exact: the expected text shows month, day, hour and
		// minute, with no year and no zero padding.
		c.set(2015, Calendar.MARCH, 5, 9, 7);
		UdpPayLoad pl = new UdpPayLoad();
		pl.setType(MessageTypes.TEAM_INVITE);
		// car 2 is offline: its team is not up, so joining it fails
		pl.setPl(JsonParser.parseString("{\"from\":\"2\",\"teamId\":\"2\",\"teamName\":\"车2\",\"teamSource\":\"1\","
				+ "\"inviterName\":\"车主\",\"invitationTime\":" + c.getTimeInMillis() + "}"));
		InviteView view = Robolectric.buildActivity(InviteView.class,
				new Intent(app, InviteView.class).putExtra("pay_load", pl)).setup().get();
		assertEquals("3-5-9:7 车主" + app.getString(R.string.invite_you_add) + "车2", message(view));

		// Kept so identity checks can prove the failed join replaced nothing.
		Team before = TeamModel.getInstance().getCurrentTeam();
		view.findViewById(R.id.btn_accept).performClick();
		String fail = app.getString(R.string.add_team_fail);
		until("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast is the add_team_fail text followed by at least one more character, the reason.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(fail + ".+"));
		// A failed join keeps the screen open, so the user can still deny.
		assertFalse(view.isFinishing());
		// the team never joined is neither current nor kept, and no screen is told to re-enter
		assertSame(before, TeamModel.getInstance().getCurrentTeam());
		assertSame(before, InfoUtil.getCurrentTeam());
		for (Team t : TeamModel.getInstance().getHistoryTeams()) {
			assertNotEquals(2L, (long) t.getTeamId());
		}
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			assertNotEquals("com.brilevik.action.REENTER_TEAM", i.getAction());
		}

		view.findViewById(R.id.btn_deny).performClick();
		// Deny closes the view at once, with no reply to wait for.
		assertTrue(view.isFinishing());
	}

	@Test
	public void aDeviceWithNoUserJoinsAsTheDevice() throws Exception {
		// With the user cleared, InfoUtil holds only device 3, so the join goes out as that
		// device.
		InfoUtil.cleanUserInfo();
		Device car = new Device();
		car.setPk(3L);
		car.setImei_number("imei-3");
		InfoUtil.saveDevice(car);
		UdpPayLoad pl = new UdpPayLoad();
		pl.setType(MessageTypes.TEAM_INVITE);
		pl.setPl(JsonParser.parseString("{\"from\":\"3\",\"teamId\":\"3\",\"teamName\":\"车3\",\"teamSource\":\"1\","
				+ "\"inviterName\":\"车主\",\"invitationTime\":0}"));
		InviteView view = Robolectric.buildActivity(InviteView.class,
				new Intent(app, InviteView.class).putExtra("pay_load", pl)).setup().get();
		view.findViewById(R.id.btn_accept).performClick();
		until("the join reply", view::isFinishing);
		assertEquals(3L, (long) TeamModel.getInstance().getCurrentTeam().getTeamId());
		// The device's pk 3 takes the place of a user pk among the members.
		assertTrue(Team.getTeam(3L).allMembersKey().contains(3L));
	}

	private static String message(InviteView view) {
		return ((TextView) view.findViewById(R.id.tv_invitation_msg)).getText().toString();
	}
}
