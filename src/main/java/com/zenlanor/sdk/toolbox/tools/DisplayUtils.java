package com.zenlanor.sdk.toolbox.tools;

import android.content.Context;

public class DisplayUtils {

	/**
	 * Rounds to the nearest pixel: 150dp at density 2.0 gives 300.
	 */
	public static int dipToPx(Context context, float dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 0 when the system defines no status bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
