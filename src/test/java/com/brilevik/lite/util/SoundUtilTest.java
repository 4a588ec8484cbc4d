package com.brilevik.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.brilevik.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SoundUtilTest {

	@Test
	public void loadsTheSevenSoundsAndPlaysOne() {
		SoundUtil.playSound(-100);
		assertEquals(7, new HashSet<Integer>(Arrays.asList(SoundUtil.start, SoundUtil.end, SoundUtil.wrong,
				SoundUtil.confirm, SoundUtil.reject, SoundUtil.exit, SoundUtil.invite2)).size());
		SoundPool pool = ReflectionHelpers.getStaticField(SoundUtil.class, "pool");
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.start));
		SoundUtil.playSound(SoundUtil.confirm);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.confirm));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.start));
	}
}
