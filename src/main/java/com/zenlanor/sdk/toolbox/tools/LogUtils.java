package com.zenlanor.sdk.toolbox.tools;

import android.util.Log;

/**
 * android.util.Log wrappers. A null message is logged as "null" instead of failing, and the
 * one-argument forms use the default tag.
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void printStackTrace(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}
}
