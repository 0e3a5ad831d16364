package com.lorvotra.statsdk.crash;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtil {

	/**
	 * The SDK's temporary directory on external storage, created if missing.
	 */
	public static String getSdcardTmpDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "vendor/tmp");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String addSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * The files in dir whose names start with prefix; null if dir cannot be listed.
	 */
	public static File[] getFiles(String dir, final String prefix) {
		return new File(dir).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.startsWith(prefix);
			}
		});
	}
}
