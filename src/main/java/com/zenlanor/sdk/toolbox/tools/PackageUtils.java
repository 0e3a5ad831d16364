package com.zenlanor.sdk.toolbox.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

	/**
	 * @return 0 if the package information cannot be read
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * @return null if the package information cannot be read
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}
}
