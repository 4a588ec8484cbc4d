/*
 * Each test logs in user 465 through PushKit, which also starts StandInServer, makes the default
 * team current and opens InviteFriendView. The first test registers a teammate socket as user 469,
 * searches for that user, checks the result row, invites it after confirming, and reads the
 * invitation the server pushes to that socket. The second covers an empty search, a search with no
 * match, and the button that opens a share chooser.
 */
package com.brilevik.mvp.v.impl;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilevik.domain.model.Session;
import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.lite.R;
import com.brilevik.lite.widget.InviteFriendCheckableItem;
import com.brilevik.mvp.m.impl.TeamModel;
import com.brilevik.network.PushKit;
import com.brilevik.utility.InfoUtil;
import com.google.gson.JsonObject;

import java.net.DatagramSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** InviteFriendView: searching users at the server and inviting the checked ones into the team. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendViewTest {
	private InviteFriendView view;

	@Before
	public void setUp() throws Exception {
		// Login runs first, so the user and the server address are already saved when the activity
		// is created.
		PushKit.logIn();
		// The default team's id is the user's own pk, which is why the pushed invite names teamId
		// 465.
		TeamModel.getInstance().setCurrentTeam(InfoUtil.getDefaultTeam());
		view = Robolectric.buildActivity(InviteFriendView.class).setup().get();
	}

	@Test
	public void invitesTheCheckedUsersAndTheServerPushesTheInvitation() throws Exception {
		// A heartbeat from this socket tells the server where user 469 is, so the invitation has
		// somewhere to go.
		DatagramSocket friend = PushKit.mate("469");
		search("13900000000");
		final ListView list = (ListView) view.findViewById(R.id.lv_invitation_search_result);
		// The adapter appears only once the search reply is in, so it marks the end of the search.
		until("the search results", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		Session found = (Session) list.getAdapter().getItem(0);
		assertEquals(469, found.getId());
		// Building row 0 through the adapter checks that the list would show the found session's
		// name.
		InviteFriendCheckableItem row = (InviteFriendCheckableItem) list.getAdapter().getView(0, null, list);
		assertEquals(found.getName(), row.text.getText().toString());

		// Checking row 0 selects user 469; the invite button asks for confirmation in a dialog,
		// and its positive button sends the request.
		list.setItemChecked(0, true);
		view.findViewById(R.id.btn_invitefriend_inviteing).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Read from the teammate's own socket, so this proves the server relayed the invitation;
		// the invite fields sit under "pl".
		JsonObject invite = PushKit.receiveJson(friend, MessageTypes.TEAM_INVITE).getAsJsonObject("pl");
		friend.close();
		assertEquals("465", invite.get("teamId").getAsString());
		assertEquals("469", invite.get("to").getAsString());
		assertEquals("样例用户", invite.get("inviterName").getAsString());
		// The success toast follows the server's reply, so it is waited for rather than asserted
		// at once.
		until("the reply", () -> view.getString(R.string.invite_sended).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyOrUnknownSearchToastsAndInviteAnyOpensTheChooser() throws Exception {
		search("");
		// An empty key is turned away at once with a fixed prompt, so no wait is needed.
		assertEquals("请输入用户名或电话号码进行搜索!", ShadowToast.getTextOfLatestToast());
		search("nobody-here");
		until("the reply", () -> view.getString(R.string.cannot_find_user).equals(ShadowToast.getTextOfLatestToast()));
		// A search with no match leaves no adapter set.
		assertNull(((ListView) view.findViewById(R.id.lv_invitation_search_result)).getAdapter());

		view.findViewById(R.id.btn_invite_friends).performClick();
		// This button starts a chooser wrapping an ACTION_SEND intent instead of searching.
		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	private void search(String key) {
		((EditText) view.findViewById(R.id.ed_invitation)).setText(key);
		view.findViewById(R.id.btn_invitation_search).performClick();
	}
}
