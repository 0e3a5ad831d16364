/*
 * Opens a per-user SQLite file named letter_<uid>.db, taking the uid from UserObservable or "0"
 * when no user is set. Both getInstance methods compare that uid with the one the current helper
 * was built for. On a change they close the old helper and build a new one. The static context
 * they use must already have been stored by getInstance(Context).
 */
package com.cy.ishow.db.letterdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cy.ishow.oberver.observable.UserObservable;

public class LetterDBHelper extends SQLiteOpenHelper {
	public static final String LETTER = "letter";
	public static final String ID_PRIMARY_KEY = "id integer PRIMARY KEY AUTOINCREMENT";

	private static LetterDBHelper letterDBHelper;
	private static Context context;
	private static String CurrentUserId = "0";

	public synchronized static LetterDBHelper getInstance(Context context) {

		LetterDBHelper.context = context;
		String founduserId = "0";
		if (UserObservable.getInstance().getData() != null) {
			founduserId = UserObservable.getInstance().getData().getUid();
		}
		// CurrentUserId is assigned before the constructor runs because the constructor reads it
		// for the file name. For example, uid 42 opens letter_42.db.
		if (!TextUtils.equals(founduserId, CurrentUserId)) {
			CurrentUserId = founduserId;
			// The last user's file is closed; only the current user's stays open.
			if (letterDBHelper != null) {
				letterDBHelper.close();
			}
			letterDBHelper = new LetterDBHelper();
		} else if (letterDBHelper == null) {
			letterDBHelper = new LetterDBHelper();
		}
		return letterDBHelper;
	}

	public synchronized static LetterDBHelper getInstance() {
		// Without a user (the :core process drops it while its connection is down) the last
		// user's file stays in use.
		String founduserId = CurrentUserId;
		if (UserObservable.getInstance().getData() != null) {
			founduserId = UserObservable.getInstance().getData().getUid();
		}
		if (!TextUtils.equals(founduserId, CurrentUserId)) {
			CurrentUserId = founduserId;
			if (letterDBHelper != null) {
				letterDBHelper.close();
			}
			letterDBHelper = new LetterDBHelper();
		} else if (letterDBHelper == null) {
			letterDBHelper = new LetterDBHelper();
		}
		return letterDBHelper;
	}

	private LetterDBHelper(Context context) {
		super(context, "letter_" + CurrentUserId + ".db", null, 10);
	}

	private LetterDBHelper() {
		super(context, "letter_" + CurrentUserId + ".db", null, 10);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS recentUser (id integer PRIMARY KEY AUTOINCREMENT , uid integer,"
				+ "avatar char,nickname char,sex integer,time long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds the sex column only when going from version 8 or lower to 10 or higher. A file
		// already at version 9 skips this step.
		if (oldVersion <= 8 && newVersion >= 10) {

			String alterSex = "ALTER TABLE '" + "recentUser" + "' ADD COLUMN  sex integer ";
			db.execSQL(alterSex);

		}
	}

}
