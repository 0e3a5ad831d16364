/*
 * Passes messages to Android's Log.d only while the static debug flag is true.
 */
package com.lorvotra.statsdk.statutil;

import android.util.Log;

public class LogUtil {
	public static boolean debug = false;

	public static void d(String TAG, String msg) {

		if (debug) {
			Log.d(TAG, msg);
		}

	}

}
