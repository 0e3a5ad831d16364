package com.zenlanor.sdk.toolbox.tools;

import android.os.Environment;

public class StorageUtils {

	/**
	 * The external storage root, without a trailing slash.
	 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
