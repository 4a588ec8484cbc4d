/*
 * Plays short sounds from one shared SoundPool with a single stream, so at most one sample sounds
 * at a time. The first call to playSound creates the pool and loads seven raw samples. It stores
 * their sample IDs in the public static fields. Callers pass one of those IDs back in to play it.
 */
package com.brilevik.lite.util;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brilevik.lite.R;
import com.brilevik.utility.InfoUtil;

public class SoundUtil {

	private static SoundPool pool;
	/**
	 * Stays 0 until the first playSound call has run the loads, for example playSound(-100).
	 */
	public static int start;
	public static int end;
	public static int wrong;
	public static int confirm;
	public static int reject;
	public static int exit;
	public static int invite2;

	public static void playSound(int sound) {
		if (pool == null){
			pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
			Application app = InfoUtil.getApp();
			start = pool.load(app, R.raw.start, 1);
			end = pool.load(app, R.raw.end, 2);
			wrong = pool.load(app, R.raw.wrong, 3);
			confirm = pool.load(app, R.raw.confirm, 4);
			reject = pool.load(app, R.raw.reject, 5);
			exit = pool.load(app, R.raw.exit, 6);
			invite2 = pool.load(app, R.raw.justblue, 7);
		}
		
		// -100 only initialises the pool; play is retried because it returns 0 while a sample is still loading
		if (sound != -100){
			// Full volume on both sides, priority 1024, no looping, normal rate; at most three
			// tries, back to back with no delay.
			int ret = pool.play(sound, 1, 1, 1024, 0, 1f);
			if (ret == 0){
				ret = pool.play(sound, 1, 1, 1024, 0, 1f);
			}
			if (ret == 0){
				ret = pool.play(sound, 1, 1, 1024, 0, 1f);
			}
		}
	}

}
