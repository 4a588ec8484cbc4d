/*
 * Presenter for the invite-friend screen. It turns search and invite actions into request objects
 * and sends them as package-limited SEND_REQUEST broadcasts carrying a request tag. The results
 * come back through onResponse, which the screen forwards, and the tag decides whether they become
 * a toast or the view's result list. invite() takes no arguments and reads its receivers from the
 * model, so the view must store them there first.
 */
package com.brilevik.mvp.p.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ab.util.AbToastUtil;
import com.brilevik.domain.req.ReqSearchUser;
import com.brilevik.domain.req.ReqTeamInvite;
import com.brilevik.domain.resp.RespSearchUser;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.mvp.m.IInviteFriendModel;
import com.brilevik.mvp.m.impl.InviteFriendModel;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.mvp.p.IInviteFriendPresenter;
import com.brilevik.mvp.v.IInviteFriendView;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

public class InviteFriendPresenter implements IInviteFriendPresenter {
	/**
	 * Each tag takes the next value of the shared ActBase counter when this class is initialised,
	 * so the two tags differ from each other and from other tags drawn from that counter.
	 */
	private static final int REQ_SEARCH_FRIENDS = ActBase.REQ_TAG_GENERATOR++;
	private static final int REQ_INVITE_FRIENDS = ActBase.REQ_TAG_GENERATOR++;

	private IInviteFriendView view;
	private IInviteFriendModel model;

	public InviteFriendPresenter(IInviteFriendView view) {
		this.view = view;
		this.model = new InviteFriendModel();
	}

	@Override
	public void search(String key) {
		// Only null is rejected here, because the view already refuses empty text before it calls.
		if (key == null)
			AbToastUtil.showToast(InfoUtil.getApp(), InfoUtil
					.getApp().getString(R.string.input_keyword));
		else {
			view.showProgress(InfoUtil.getApp().getString(R.string.searching_wait));
			ReqSearchUser req = new ReqSearchUser();
			req.setKeyWord(key.trim());
			
			// The broadcast is limited to this app's package, and its answer is matched later in
			// onResponse by the same tag.
			InfoUtil.getApp()
					.sendBroadcast(
							new Intent("com.brilevik.network.SEND_REQUEST")
									.setPackage(InfoUtil.getApp().getPackageName())
									.putExtra("param", req)
									.putExtra("tag", REQ_SEARCH_FRIENDS));
		}
	}

	@Override
	public void invite() {
		// With no receivers selected, nothing is sent and no progress is shown.
		if (model.getReceivers() != null && model.getReceivers().size() > 0) {
			ReqTeamInvite invite = new ReqTeamInvite();
			// A logged-in user is preferred, and the device identity is used only when there is no
			// user; the isLite flag records which of the two sent the invite.
			if (InfoUtil.getUser() != null) {
				invite.setPk(InfoUtil.getUser().getPk());
				invite.setIsLite(ReqTeamInvite.LITE);
				invite.setInviter(InfoUtil.getUser().getUser_name());
				invite.setAccessCode(InfoUtil.getUser().getAccess_code());
			} else if (InfoUtil.getDevice() != null) {
				invite.setPk(InfoUtil.getDevice().getPk());
				invite.setIsLite(ReqTeamInvite.DEVICE);
				invite.setInviter(InfoUtil.getDevice().getNickname());
				invite.setAccessCode(InfoUtil.getDevice().getAccess_code());
			}
			invite.setTeamId(""+TeamModel.getInstance().getCurrentTeam().getTeamId());
			// Receivers are sent as JSON text of their ids, built with the shared Gson instance.
			invite.setReceivers(JSONUtil.getGson().toJson(model.getReceiverIds()));
			InfoUtil.getApp()
					.sendBroadcast(
							new Intent("com.brilevik.network.SEND_REQUEST")
									.setPackage(InfoUtil.getApp().getPackageName())
									.putExtra("param", invite)
									.putExtra("tag", REQ_INVITE_FRIENDS));
			view.showProgress(InfoUtil.getApp().getString(R.string.sending_invite));
		}
	}

	@Override
	public void onEnterScene() {
	}

	@Override
	public void onExitScene() {
	}

	@Override
	public IInviteFriendModel getModel() {
		return model;
	}

	@Override
	public void onResponse(Context ctx, Intent data) {
		int tag = data.getIntExtra("tag", -1);
		// Progress is hidden for every response, whatever its tag; a missing tag reads as -1 and
		// matches neither request.
		view.hideProgress(null);
		if (tag == REQ_INVITE_FRIENDS) {
			String resp = data.getStringExtra("resp");
			RespSimple simple = JSONUtil.getGson().fromJson(resp,
					RespSimple.class);
			if (ResCodes.SUCCESS.equals(simple.getCode())) {
				AbToastUtil.showToast(InfoUtil.getApp(), InfoUtil
						.getApp().getString(R.string.invite_sended));
			} else
				AbToastUtil.showToast(InfoUtil.getApp(), InfoUtil
						.getApp().getString(R.string.invite_fail));
		} else if (tag == REQ_SEARCH_FRIENDS) {
			String resp = data.getStringExtra("resp");
			RespSearchUser res = JSONUtil.getGson().fromJson(resp,
					RespSearchUser.class);
			// A successful search that returns no users is treated like a failure and shows the
			// not-found toast.
			if (ResCodes.SUCCESS.equals(res.getCode()) && res.getUsers() != null
					&& res.getUsers().size() > 0)
				view.showResults(res.getUsers());
			else
				AbToastUtil.showToast(InfoUtil.getApp(), InfoUtil
						.getApp().getString(R.string.cannot_find_user));
		}

	}

	@Override
	public void inviteAny() {
		// Sharing goes through the system chooser and sends nothing to the server; the view must
		// be an Activity because it starts the chooser.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent
				.putExtra(Intent.EXTRA_SUBJECT, InfoUtil
						.getApp().getString(R.string.call_friends));
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				InfoUtil.getApp().getString(R.string.i_use_momo_team));
		((Activity) view).startActivity(Intent.createChooser(shareIntent,
				InfoUtil.getApp().getString(R.string.call_my_friends)));
	}
}
