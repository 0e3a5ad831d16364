package com.zenlanor.sdk.toolbox.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The device's ANDROID_ID; without one, a random UUID made once and kept in preferences.
	 */
	public static String getUUID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
