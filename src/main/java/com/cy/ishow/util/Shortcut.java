/*
 * Puts a launcher shortcut to SplashActivity on the home screen, requesting it at most once.
 * addShortcut first asks hasShortcut, which looks for a row titled with the app label in three
 * launcher favorites providers and falls back to a flag file in the app's files directory. Only
 * when neither is found does a background thread broadcast a removal and then an install request,
 * creating the flag file between them. The flag file is a static field shared by all instances,
 * set up once when the class loads.
 */
package com.cy.ishow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.R;
import com.cy.ishow.ui.SplashActivity;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.io.File;
import java.io.IOException;

public class Shortcut {
	private static final String TAG = Shortcut.class.getSimpleName();
	private static final String PATH = "shortcut_created";
	private static File flagFile;
	private Context context;
	static {
		File dir = new File(IShowApplication.getInstance().getFilesDir().getAbsolutePath());
		if (!dir.exists()) {
			dir.mkdir();
		}
		flagFile = new File(dir, PATH);
	}

	public Shortcut() {
		this.context = IShowApplication.getInstance();
	}

	private boolean hasShortcut() {
		boolean isInstall = false;
		// The providers are tried in order and the || stops at the first one that returns a
		// matching row.
		if (queryProvider(Uri.parse("content://com.android.launcher3.settings/favorites"))
		    || queryProvider(Uri.parse("content://com.android.launcher2.settings/favorites"))
		    || queryProvider(Uri.parse("content://com.android.launcher.settings/favorites"))) {
			isInstall = true;
		}

		// When no listed provider answers or one refuses the query, the flag file decides. Once an
		// install has been requested, later calls see the file and request nothing more, even if
		// the shortcut was removed from the home screen.
		if (!isInstall) {
			isInstall = fileExist();
		}

		return isInstall;
	}

	public void addShortcut() {
		if (hasShortcut()) {
			return;
		}

		// Runs off the caller's thread. The uninstall broadcast is sent before the install
		// broadcast, and the flag file is created before the install is sent, so it exists
		// whatever the launcher does with the request.
		new Thread() {
			public void run() {
				deleteShortCut();
				getShortcutIntent(context);
				createFlagFile();
				context.sendBroadcast(getShortcutIntent(context));
			}
		}.start();
	}

	/**
	 * 快捷方式
	 */
	private Intent getShortcutIntent(Context context) {
		// The wrapped intent opens SplashActivity as a MAIN/LAUNCHER entry, the name is the app
		// label, and "duplicate" false asks the launcher not to add a second copy.
		Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		Intent shortcutIntent = new Intent();
		shortcutIntent.setClass(context, SplashActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 快捷方式的名称
		String shortcutName = null;
		// If the label lookup fails, the name stays null and the intent is still returned.
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
			    PackageManager.GET_META_DATA);
			shortcutName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {
		}
		addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		addShortCut.putExtra("duplicate", false);

		// 快捷方式的图标
		Parcelable shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.app_icon);
		addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

		return addShortCut;
	}

	/**
	 * Takes the launch intent from getShortcutIntent so the removal request carries the same
	 * intent and label as the install request. Any failure is only logged.
	 */
	public void deleteShortCut() {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String shortcutName = pm.getApplicationLabel(applicationInfo).toString();
			Intent shortcutIntent = getShortcutIntent(context).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			Intent removeShortCut = new Intent();
			removeShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			removeShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
			removeShortCut.putExtra("duplicate", false);
			removeShortCut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			context.sendBroadcast(removeShortCut);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		// Only MEDIA_MOUNTED gives true; a read-only mount and every other state give false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private boolean fileExist() {
		return flagFile.exists();
	}

	/**
	 * createNewFile leaves an existing file as it is. On an IOException the failure is logged and
	 * the file stays missing, so a later addShortcut will try again.
	 */
	private void createFlagFile() {
		try {
			flagFile.createNewFile();
		} catch (IOException e) {
			LogUtils.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns true only when the provider yields at least one row whose title equals the app
	 * label. A missing provider, a denied permission or any other exception is logged and gives
	 * false.
	 */
	private boolean queryProvider(Uri uri) {
		Cursor cursor = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
			    PackageManager.GET_META_DATA);
			String shortcutName = packageManager.getApplicationLabel(applicationInfo).toString();
			cursor = context.getContentResolver().query(uri, null, "title=?", new String[] { shortcutName },
			    null);
			LogUtils.d(TAG, uri.toString());
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		} finally {
			// The cursor is closed in finally, which also covers the early return true path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
}
