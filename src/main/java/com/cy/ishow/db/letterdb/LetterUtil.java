/*
 * Names the per-partner letter tables and creates them on demand; LetterRecentUserDao uses the
 * same name when it counts unread rows.
 */
package com.cy.ishow.db.letterdb;

import com.cy.ishow.db.letterdb.LetterDao.LETTER;

/**
 * One letter table per chat partner, named after the partner's uid.
 */
public class LetterUtil {

	/**
	 * Creates the partner's table if it is missing. Callers hold the LetterDBHelper.class lock.
	 */
	public static void checkTable(String uid) {
		// IF NOT EXISTS makes a repeat call a no-op, so it can run before each use without
		// checking first.
		LetterDBHelper.getInstance().getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + getTableName(uid) + " ("
				+ LetterDBHelper.ID_PRIMARY_KEY + " , " + LETTER.TARGET_UID + " char," + LETTER.FROM_UID + " char,"
				+ LETTER.TO_UID + " char," + LETTER.CONTENT + " char," + LETTER.CREATETIME + " long,"
				+ LETTER.FROM_NICKNAME + " char," + LETTER.FROM_AVATAR + " char," + LETTER.ISREAD + " integer,"
				+ LETTER.TYPE + " integer," + LETTER.SEND_STATE + " integer," + LETTER.RANDOW_NUM + " integer,"
				+ LETTER.IMGP + " char," + LETTER.BIMGP + " char," + LETTER.MYPICTURE + " char)");
	}

	/**
	 * For example, uid "123" gives letter_123.
	 */
	public static String getTableName(String uid) {
		return LetterDBHelper.LETTER + "_" + uid;
	}
}
