/*
 * Reads and writes the recentUser table through LetterDBHelper's letter database. selectAll builds
 * a MessageCenter per row and fills its unread count by counting rows in that partner's letter
 * table, so unread counts are never stored here. save writes a row back with update-then-insert,
 * and deleteTable removes one row.
 */
package com.cy.ishow.db.letterdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cy.ishow.db.letterdb.LetterDao.LETTER;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recentUser table: one row per chat partner (uid, avatar, nickname, sex, time). Callers hold
 * the LetterDBHelper.class lock.
 */
public class LetterRecentUserDao {
	private static final String RECENT_USER = "recentUser";

	/**
	 * Every partner, with the unread letters of its table (isread NO) counted.
	 */
	static List<MessageCenter> selectAll() {
		List<MessageCenter> list = new ArrayList<MessageCenter>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = LetterDBHelper.getInstance().getReadableDatabase();
			cursor = db.query(RECENT_USER, new String[] { "uid", "avatar", "nickname", "sex", "time" }, null, null, null, null, null);
			// Column indexes follow the projection above: uid, avatar, nickname, sex, time.
			while (cursor.moveToNext()) {
				MessageCenter messageCenter = new MessageCenter();
				messageCenter.setUdid(cursor.getString(0));
				messageCenter.setHeadpic(cursor.getString(1));
				messageCenter.setNickname(cursor.getString(2));
				messageCenter.setSex(cursor.getInt(3));
				messageCenter.setCreatetime(cursor.getLong(4));
				// A query on a missing letter table throws, which ends the loop; rows read before
				// it are still returned.
				messageCenter.setUnreadLetterCount((int) DatabaseUtils.queryNumEntries(db, LetterUtil.getTableName(messageCenter.getUdid()),
						LETTER.ISREAD + " = ?", new String[] { String.valueOf(LetterItem.NO) }));
				list.add(messageCenter);
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Updates the partner's row, or inserts it when there is none.
	 */
	static void save(MessageCenter messageCenter) {
		ContentValues values = new ContentValues();
		values.put("uid", messageCenter.getUdid());
		values.put("avatar", messageCenter.getHeadpic());
		values.put("nickname", messageCenter.getNickname());
		values.put("sex", messageCenter.getSex());
		values.put("time", messageCenter.getCreatetime());
		SQLiteDatabase db = LetterDBHelper.getInstance().getWritableDatabase();
		// update returns the number of rows changed; 0 means no row exists for this uid, so it is
		// inserted instead.
		if (db.update(RECENT_USER, values, "uid = ?", new String[] { messageCenter.getUdid() }) == 0) {
			db.insert(RECENT_USER, null, values);
		}
	}

	public static void deleteTable(String udid) {
		// Only the recentUser row is deleted; the partner's letter table stays.
		LetterDBHelper.getInstance().getWritableDatabase().delete(RECENT_USER, "uid = ?", new String[] { udid });
	}
}
