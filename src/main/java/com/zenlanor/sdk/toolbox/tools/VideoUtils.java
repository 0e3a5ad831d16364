package com.zenlanor.sdk.toolbox.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A utility that helps access video file by {@link MediaStore.Video} data.
 * 
 */
public class VideoUtils {

	private static final String TAG = VideoUtils.class.getSimpleName();

	private static final String[] DATA_PATH_PROJECTION = new String[] { MediaStore.Video.Media.DATA };

	/**
	 * Register a video, get its content url.
	 * 
	 * @param context
	 * @param values
	 * @return NULL if register error.
	 */
	public static Uri register(Context context, ContentValues values) {
		Uri uri = null;
		// Null or empty values return null without touching the resolver.
		if (values == null || values.size() == 0) {
			return uri;
		}
		Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		// Any failure from insert is logged and turned into a null return, so callers only ever
		// see null.
		try {
			uri = cr.insert(baseUri, values);
		} catch (Exception e) {
			LogUtils.w(TAG, e);
			uri = null;
		}
		return uri;
	}

	/**
	 * Register the video file at the given path, using the current time as
	 * date taken and the file size as length.
	 * 
	 * @param context
	 * @param path
	 * @param duration
	 * @return NULL if the file does not exist or register error.
	 * @see #register(Context, ContentValues)
	 */
	public static Uri register(Context context, String path, int duration) {
		if (!FileUtils.isFileExist(path)) {
			return null;
		}
		ContentValues values = new ContentValues(7);
		String title = FileUtils.getFileNameWithoutExtension(path);
		String ext = FileUtils.getFileExtension(path);
		long dateTaken = System.currentTimeMillis();
		long length = FileUtils.getFileSize(path);
		String mimeType = getMimeType(ext);
		values.put(MediaStore.Video.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Video.Media.DATA, path);
		values.put(MediaStore.Video.Media.SIZE, length);
		values.put(MediaStore.Video.Media.DURATION, duration);
		return register(context, values);
	}

	private static String getMimeType(String ext) {
		// Any extension other than "3gp", including none, is registered as MP4.
		String mimeType = "video/mp4";
		if (!StringUtils.isEmpty(ext) && ext.equalsIgnoreCase("3gp")) {
			mimeType = "video/3gpp";
		}
		return mimeType;
	}

	/**
	 * Delete a video from MediaStore
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean delete(Context context, long id) {
		Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
		int result = context.getContentResolver().delete(uri, null, null);
		// True only when exactly one row was removed. No match gives false.
		return result == 1;
	}

	/**
	 * Delete a video from MediaStore
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static boolean delete(Context context, String path) {
		String where = MediaStore.Video.Media.DATA + "=?";
		ContentResolver cr = context.getContentResolver();
		int result = cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where,
				new String[] { String.valueOf(path) });
		// Several rows sharing the same path also give false, even though they were all deleted.
		return result == 1;
	}

	/**
	 * Get video "data" from {@link MediaStore} by a {@link Uri}.
	 * 
	 * @param cr
	 *            {@link ContentResolver}
	 * @param uri
	 *            Maybe "file:///" or "content://"
	 * @return
	 */
	public static String getPath(ContentResolver cr, Uri uri) {
		// The uri must carry a scheme. Schemes other than file and content log a warning and
		// return null.
		if (uri.getScheme().equals("file")) {
			return uri.getPath();
		} else if (uri.getScheme().equals("content")) {
			Cursor c = null;
			try {
				c = cr.query(uri, DATA_PATH_PROJECTION, null, null, null);
				if (c != null && c.moveToFirst()) {
					// Only the first matching row is read.
					return c.getString(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			LogUtils.w(TAG, "非法的Url");
		}
		return null;
	}

	public static Uri toUri(long id) {
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
	}

	public static long parseId(Uri uri) {
		return ContentUris.parseId(uri);
	}

	/**
	 * 
	 * @param millisecond
	 * @param check
	 * @return 如果格式为01:06:00，返回01:06:01
	 */
	public static String getDurationFormatString(int millisecond, boolean check) {
		int second = millisecond / 1000;
		// A positive duration under one second rounds up to one second so it never shows as
		// "00:00". Zero and negative values keep the truncated result.
		if (millisecond < 1000 && millisecond > 0) {
			second = 1;
		}

		int minute = second / 60;
		// Hours are not wrapped into days, so 90000 s formats as "25:00:00".
		int hourse = minute / 60;

		minute %= 60;
		second %= 60;

		// With check set, a whole minute never shows zero seconds: 3960000 ms gives "01:06:01"
		// rather than "01:06:00", and 0 ms gives "00:01".
		if (check && second == 0) {
			second++;
		}

		String dura;
		if (hourse == 0) {
			dura = String.format("%02d:%02d", minute, second);
		} else {
			dura = String.format("%02d:%02d:%02d", hourse, minute, second);
		}
		return dura;
	}

	/**
	 * Formats a duration given in seconds as mm:ss or hh:mm:ss.
	 */
	public static String getDurationFormatStringWithSec(int second) {

		int minute = second / 60;
		int hourse = minute / 60;

		minute %= 60;
		second %= 60;

		String dura;
		if (hourse == 0) {
			dura = String.format("%02d:%02d", minute, second);
		} else {
			dura = String.format("%02d:%02d:%02d", hourse, minute, second);
		}
		return dura;
	}

	public static String getSizeFormatString(long size) {
		String info;

		long tbyte = 1024L * 1024 * 1024 * 1024;
		long gbyte = 1024L * 1024 * 1024;
		long mbyte = 1024 * 1024;
		long kbyte = 1024;

		// The comparisons are strict, so exactly 1024 bytes prints "1024" with no unit, while 1536
		// prints "1.5KB". Sizes up to 1024 carry no unit suffix.
		if (size > tbyte) {
			float tb = ((float) size) / tbyte;
			info = String.format("%.1f", tb) + "TB";
		} else if (size > gbyte) {
			float gb = ((float) size) / gbyte;
			info = String.format("%.1f", gb) + "GB";
		} else if (size > mbyte) {
			float mb = ((float) size) / mbyte;
			info = String.format("%.1f", mb) + "MB";
		} else if (size > kbyte) {
			float kb = ((float) size) / kbyte;
			info = String.format("%.1f", kb) + "KB";
		} else {
			info = String.valueOf(size);
		}
		return info;
	}

}
