/*
 * Activity that searches users, lets the user tick results in a list and invites the ticked users
 * to the current team. Clicks go to the presenter, which sends the network requests, and forwarded
 * responses come back as showResults calls or toasts. Before inviting, the ticked Sessions are
 * copied into the presenter's model, because invite() reads its receivers from there. The screen
 * finishes itself when REENTER_TEAM is broadcast, which InvitePresenter does after a join
 * succeeds.
 */
package com.brilevik.mvp.v.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.brilevik.domain.model.Session;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.lite.widget.InviteFriendCheckableItem;
import com.brilevik.mvp.p.IInviteFriendPresenter;
import com.brilevik.mvp.p.impl.InviteFriendPresenter;
import com.brilevik.mvp.v.IInviteFriendView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class InviteFriendView extends ActBase implements IInviteFriendView,
		View.OnClickListener {

	private IInviteFriendPresenter presenter;
	private Button search;
	private InviteListAdapter adapter;

	private EditText inPut;

	private ListView inviteList;
	private Button invite;

	/**
	 * Closes this screen when REENTER_TEAM arrives; it is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver reEnter = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent data) {
			InviteFriendView.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.view_invite_friend);
		registerNetReceiver();

		init();
		setupTitleBar(R.string.title_activity_invite_friend);
		registerReceiver(reEnter, new IntentFilter(
				"com.brilevik.action.REENTER_TEAM"));
	}

	private void init() {
		findViewById(R.id.btn_invite_friends)
				.setOnClickListener(this);
		inviteList = (ListView) findViewById(R.id.lv_invitation_search_result);

		inPut = (EditText) findViewById(R.id.ed_invitation);

		// The presenter keeps this activity as its view and casts it to Activity to start the
		// share chooser.
		presenter = new InviteFriendPresenter(this);

		search = (Button) findViewById(R.id.btn_invitation_search);
		search.setOnClickListener(this);

		findViewById(R.id.btn_invitefriend_inviteing)
				.setOnClickListener(this);

	}

	@Override
	public void showResults(List<Session> users) {

		// Null or empty results clear both the list and the adapter, so showInviteDialog has no
		// adapter to read from afterwards.
		if (users == null || users.size() == 0) {
			adapter = null;
			inviteList.setAdapter(null);
		} else {
			adapter = new InviteListAdapter(users, this);
			inviteList.setAdapter(adapter);
		}

	}

	@Override
	public void showInviteDialog() {
		// Receivers are cleared first, so an empty or cancelled selection never leaves an earlier
		// choice in the model.
		presenter.getModel().setReceivers(null);
		if (inviteList.getCheckedItemCount() <= 0)
			AbToastUtil.showToast(this, "请选择您需要邀请的朋友");
		else {
			if (adapter != null) {
				StringBuilder buf = new StringBuilder();
				// Checked flags are keyed by row position, and a position missing from the array
				// counts as unchecked.
				SparseBooleanArray arr = inviteList.getCheckedItemPositions();
				List<Session> selected = new ArrayList<Session>();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (arr.get(i, false)) {
						Session s = adapter.getItem(i);
						selected.add(s);
						buf.append(s.getName() + ",");
					}
				}
				presenter.getModel().setReceivers(selected);
				// Drops the trailing comma, so names x and y build x,y, and end as x,y in the
				// dialog text.
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);

				AbDialogUtil.showAlertDialog(this, "提示", "是否邀请:"
						+ buf.toString() + "进入队伍?",
						new AbAlertDialogFragment.AbDialogOnClickListener() {

							@Override
							public void onPositiveClick() {
								// Confirming sends the invite for the receivers stored just above,
								// the same selection the dialog text lists.
								presenter.invite();
							}

							@Override
							public void onNegativeClick() {
								AbDialogUtil.removeDialog(InviteFriendView.this);
							}
						});
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_invitation_search:
			search();
			break;
		case R.id.btn_invite_friends:
			presenter.inviteAny();
			break;
		case R.id.btn_invitefriend_inviteing:
			showInviteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Context ctx, Intent data) {
		presenter.onResponse(ctx, data);
	}

	private void search() {
		String key = inPut.getText().toString();
		// Input made only of spaces passes this check and reaches the presenter trimmed to an
		// empty string.
		if (TextUtils.isEmpty(key)) {
			AbToastUtil.showToast(this, "请输入用户名或电话号码进行搜索!");
		} else {
			presenter.search(key.trim());
		}
	}

	/**
	 * Adapter over the Sessions from one search; each row shows a name and mirrors the list's
	 * checked positions.
	 */
	class InviteListAdapter extends BaseAdapter {

		private Context context;

		private List<Session> resultList;

		public InviteListAdapter(List<Session> resultList, Context context) {
			super();
			this.context = context;
			this.resultList = resultList;
		}

		@Override
		public int getCount() {
			// A null result list counts as empty.
			return resultList != null ? resultList.size() : 0;
		}

		@Override
		public Session getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new InviteFriendCheckableItem(context);
			}

			((InviteFriendCheckableItem) convertView).text
					.setText(resultList.get(position).getName());

			// The check state is set both ways on every bind, because convertView may be a
			// recycled row that still shows another row's state.
			try {
				SparseBooleanArray checks = inviteList
						.getCheckedItemPositions();
				if (checks != null && checks.get(position, false))
					((InviteFriendCheckableItem) convertView)
							.setChecked(true);
				else
					((InviteFriendCheckableItem) convertView)
							.setChecked(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(reEnter);
	}

}
