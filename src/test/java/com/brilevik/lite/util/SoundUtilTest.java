/*
 * Checks that loading sounds is part of application start-up. newRun clears SoundUtil's pool and
 * invite2 before the class runs. The test expects seven distinct sound ids once the app is up,
 * nothing played yet, and the invitation screen to play justblue. It then plays confirm directly
 * and checks start has still not played.
 */
package com.brilevik.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.lite.R;
import com.brilevik.mvp.v.impl.InviteView;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SoundUtilTest {

	/** As when the app starts: no sound loaded yet, before App.onCreate runs. */
	@BeforeClass
	public static void newRun() {
		// With invite2 zeroed, the seven-distinct-ids check below fails unless start-up loads it
		// again.
		ReflectionHelpers.setStaticField(SoundUtil.class, "pool", null);
		SoundUtil.invite2 = 0;
	}

	@Test
	public void appLoadsTheSoundsSoTheFirstInvitationPlaysJustblue() {
		assertEquals(7, new HashSet<Integer>(Arrays.asList(SoundUtil.start, SoundUtil.end, SoundUtil.wrong,
				SoundUtil.confirm, SoundUtil.reject, SoundUtil.exit, SoundUtil.invite2)).size());
		SoundPool pool = ReflectionHelpers.getStaticField(SoundUtil.class, "pool");
		// Loading alone plays nothing.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.start));

		UdpPayLoad pl = new UdpPayLoad();
		pl.setType(MessageTypes.TEAM_INVITE);
		pl.setPl(JsonParser.parseString("{\"from\":\"2\",\"teamId\":\"2\",\"teamName\":\"车2\",\"teamSource\":\"1\","
				+ "\"inviterName\":\"车主\",\"invitationTime\":0}"));
		Robolectric.buildActivity(InviteView.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteView.class).putExtra("pay_load", pl)).setup();
		// Opening InviteView with a TEAM_INVITE payload plays justblue.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.justblue));
		SoundUtil.playSound(SoundUtil.confirm);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.confirm));
		// Playing confirm plays only that resource; start has still not been played.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.start));
	}
}
