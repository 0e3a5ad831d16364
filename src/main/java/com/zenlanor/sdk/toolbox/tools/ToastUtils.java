package com.zenlanor.sdk.toolbox.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/** The last toast shown, so a new one replaces it and hide() can cancel it. */
	private static Toast mToast;

	public static void ToastShort(Context context, int resId) {
		ToastShort(context, context.getString(resId));
	}

	public static void ToastShort(Context context, String msg) {
		hide();
		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void hide() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
