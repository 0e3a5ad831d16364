/*
 * Turns a picked image Uri into a readable file path, stopping at the first way that works: the
 * Uri's own path, then the DATA column from the content resolver, then a copy in the cache
 * directory.
 */
package com.cy.ishow.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraUtils {

	/**
	 * 相册返回的 Uri 转为文件路径
	 * <p>
	 * A file Uri gives its path, a media Uri the file MediaStore records. Any other content is
	 * copied to a file in the cache dir, whose path is returned. Returns null when the content
	 * cannot be read.
	 */
	public static String getPath(Activity activity, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Any failure here, such as a provider without that column, is logged and falls
			// through to the copy.
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// A recorded path may be missing or unreadable to this app, so it is checked
				// before it is used.
				if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return.
				cursor.close();
			}
		}
		// The timestamp in the name keeps earlier copies from being overwritten; this method never
		// deletes them.
		File copy = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Closing in finally also covers a write that fails part way; the IOException then
				// gives null.
				in.close();
				out.close();
			}
			return copy.getPath();
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return null;
		}
	}
}
