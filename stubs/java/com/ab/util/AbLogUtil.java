// Stand-in for andbase's AbLogUtil: debug log tagged with the caller's class name.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {
	public static void d(Context context, String msg) {
		Log.d(context.getClass().getSimpleName(), msg);
	}
}
