package com.brilevik.lite;

import android.app.Application;

import com.ab.image.AbImageLoader;
import com.brilevik.lite.util.SoundUtil;
import com.brilevik.utility.InfoUtil;

/**
 * The application: sets up InfoUtil before any screen runs and holds the image loader the screens
 * share.
 */
public class App extends Application {

	public static AbImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		InfoUtil.setApp(this);
		SoundUtil.playSound(-100);
		imageLoader = new AbImageLoader(this);
	}
}
