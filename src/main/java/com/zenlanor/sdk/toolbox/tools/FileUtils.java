package com.zenlanor.sdk.toolbox.tools;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Creates the parent directories, then the file itself if it does not exist yet.
	 */
	public static boolean makeDIRAndCreateFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file.createNewFile();
	}

	/**
	 * The extension without its dot ("jpg" for "/a/b.jpg"); "" if the file name has none.
	 */
	public static String getFileExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * The last path segment without its extension ("b" for "/a/b.jpg").
	 */
	public static String getFileNameWithoutExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	public static boolean isFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}
}
