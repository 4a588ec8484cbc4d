/*
 * Presenter for a received team invitation. The constructor reads the invitation from the
 * launching activity's intent and saves it through the model, and onEnterScene then shows it or
 * closes the screen. Accepting builds the inviting team, keeps it in the static joining field and
 * broadcasts a join request. Only a successful response carrying the join tag makes that team
 * current. The view must be an Activity, because it is cast for the intent, the broadcasts and the
 * toasts.
 */
package com.brilevik.mvp.p.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ab.util.AbToastUtil;
import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.Session;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqTeamJoin;
import com.brilevik.domain.resp.RespTeamJoin;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.mvp.m.IInviteModel;
import com.brilevik.mvp.m.impl.InviteModel;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.mvp.p.IInvitePresenter;
import com.brilevik.mvp.v.IInviteView;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import java.util.Calendar;

public class InvitePresenter implements IInvitePresenter {
	/**
	 * This tag is public and is drawn from the shared ActBase counter when the class is
	 * initialised, so it is distinct among all tags taken from that counter.
	 */
	public static final int REQ_JOIN_TEAM = ActBase.REQ_TAG_GENERATOR++;

	private IInviteView view;
	private IInviteModel model;
	/**
	 * The team being joined; it becomes current only when the server accepts the join. Static, so
	 * a screen recreated while the join is under way still has it.
	 */
	private static Team joining;

	public InvitePresenter(IInviteView view) {
		this.view = view;
		model = new InviteModel();
		model.loadInvitation(((Activity) view).getIntent());
		// Saves whatever loadInvitation produced, before onEnterScene checks it for null.
		model.saveInvitation(model.getCurrentInvitation());
	}

	/**
	 * 接受邀请，进入团队
	 */
	@Override
	public void accept() {
		Team team;
		// The team source is compared as text with the device type, and any other value, null
		// included, builds a user-led team. The team id must be numeric, or parseLong throws.
		if (("" + Session.TYPE_DEVICE).equals(model.getCurrentInvitation()
				.getTeamSource())) {
			Device d = new Device();
			d.setPk(Long
					.parseLong(model.getCurrentInvitation().getTeamId()));
			d.setUser_name(model.getCurrentInvitation().getTeamName());

			team = new Team(d);
			// The team and its lead are built from the same object, which carries the invitation's
			// team id and name.
			team.setTeamLead(new Session(d));
		} else {
			User u = new User();
			u.setPk(Long
					.parseLong(model.getCurrentInvitation().getTeamId()));
			u.setUser_name(model.getCurrentInvitation().getTeamName());
			team = new Team(u);
			team.setTeamLead(new Session(u));
		}

		// The team is made current and saved only when the server accepts the join, in onResponse.
		joining = team;
		// The joining member is the user, else the device, sent with its own type.
		Session me = InfoUtil.getUser() != null ? new Session(InfoUtil.getUser())
				: new Session(InfoUtil.getDevice());
		// All four fields are sent as strings, in this order: the team id, the joining member's
		// id, that member's source and the team lead's source.
		ReqTeamJoin req = new ReqTeamJoin("" + team.getTeamId(), ""
				+ me.getId(), "" + me.getSource(), ""
				+ team.getTeamLead().getSource());

		((Activity) view).sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST")
				.setPackage(((Activity) view).getPackageName())
				.putExtra("param", req).putExtra("tag", REQ_JOIN_TEAM));
		view.showProgress(InfoUtil.getApp().getString(R.string.adding_team));
	}

	/**
	 * 拒绝邀请
	 */
	@Override
	public void deny() {
		// Denying sends nothing to the server; it only closes the screen.
		view.close();
	}

	/**
	 * 显示Message
	 */
	@Override
	public void onEnterScene() {
		if (model.getCurrentInvitation() == null) {
			view.close();
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(model.getCurrentInvitation().getInvitationTime());
			// The month is zero-based, hence the +1, and no field is zero-padded, so month index
			// 2, day 5, hour 9 and minute 7 give 3-5-9:7 followed by a space and the inviter's
			// name.
			String msg = c.get(Calendar.MONTH) + 1 + "-"
					+ c.get(Calendar.DATE) + "-" + c.get(Calendar.HOUR_OF_DAY)
					+ ":" + c.get(Calendar.MINUTE) + " "
					+ model.getCurrentInvitation().getInviterName()
					+ InfoUtil.getApp().getString(R.string.invite_you_add)
					+ model.getCurrentInvitation().getTeamName();
			view.showMessage(msg);
		}
	}

	@Override
	public void onExitScene() {
	}

	@Override
	public void onResponse(Context ctx, Intent data) {
		int tag = data.getIntExtra("tag", -1);
		// Progress is hidden for every response, but only the join tag is handled further.
		view.hideProgress(null);
		if (tag == REQ_JOIN_TEAM) {
			String resp = data.getStringExtra("resp");
			RespTeamJoin join = JSONUtil.getGson().fromJson(resp,
					RespTeamJoin.class);
			// On success, the team saved in joining by accept() becomes current, is saved through
			// TeamModel and is also stored in InfoUtil.
			if (ResCodes.SUCCESS.equals(join.getCode())) {
				TeamModel.getInstance().setCurrentTeam(joining);
				TeamModel.getInstance().saveTeam(TeamModel
						.getInstance().getCurrentTeam());
				InfoUtil.setCurrentTeam(TeamModel
						.getInstance().getCurrentTeam());
				// An open InviteFriendView finishes itself when it receives REENTER_TEAM.
				InfoUtil.getApp().sendBroadcast(
						new Intent("com.brilevik.action.REENTER_TEAM")
								.setPackage(InfoUtil.getApp().getPackageName()));
				// On failure the screen stays open, and the toast adds the server's description to
				// the fixed text.
				view.close();
			} else
				AbToastUtil.showToast((Activity) view, InfoUtil
						.getApp().getString(R.string.add_team_fail)
						+ join.getDesc());
		}
	}

}
