/*
 * Checks the invitation history InviteModel stores: one entry per sender, newest first, at most
 * ten, with a repeated sender moved to the front, read back through a fresh InviteModel.
 */
package com.brilevik.mvp.m.impl;

import static org.junit.Assert.assertEquals;

import com.brilevik.domain.msg.UTeamInvite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteModelTest {

	@Test
	public void historyKeepsOnePerSenderNewestFirstAtMostTen() {
		InviteModel model = new InviteModel();
		for (int i = 0; i < 12; i++) {
			model.saveInvitation(invite("s" + i));
		}
		// Sending s5 again lifts it to the front instead of adding a second s5; with twelve
		// senders, the oldest two, s0 and s1, fall past ten.
		model.saveInvitation(invite("s5"));
		List<String> from = new ArrayList<String>();
		for (UTeamInvite inv : new InviteModel().getHistoryInvitations()) {
			from.add(inv.getFrom());
		}
		assertEquals(Arrays.asList("s5", "s11", "s10", "s9", "s8", "s7", "s6", "s4", "s3", "s2"), from);
	}

	private static UTeamInvite invite(String from) {
		UTeamInvite inv = new UTeamInvite();
		inv.setFrom(from);
		return inv;
	}
}
