/*
 * Reads and writes private letters, keeping one table per conversation partner in the current
 * user's letter database. Each method holds the LetterDBHelper.class lock and reaches the helper
 * through the no-argument LetterDBHelper.getInstance. Lists go through letterQuery, which caps
 * each query at PAGE_SIZE rows, and selectDataByUID pages backwards in time from a given
 * createtime. All methods except deleteUserMessage catch and log failures and return a default
 * instead of throwing.
 */
package com.cy.ishow.db.letterdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.cy.ishow.http.JsonParse;
import com.cy.ishow.model.LetterItem;
import com.cy.ishow.model.MessageCenter;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterDao {
	
	/**
	 * Row limit of one page, applied by letterQuery to every table except recentUser.
	 */
	public static final int PAGE_SIZE=20;
	public static final int NOTIFICATION =1;
	 /**
		 * 保存私信
		 * @param item
		 * @param isBroadcast
		 */
		public static LetterItem insert(LetterItem item,boolean isBroadcast) {
			try {
				synchronized (LetterDBHelper.class) {
					LetterUtil.checkTable(item.getTargetUid());
					ContentValues valuse = MyMessageDataChanges.cleanUpContentValues(item);
					LetterRecentUserCache.getIntance().setUsersimpleinfomap(item);
					// A failed insert returns -1, which becomes the item's id. If an exception is
					// thrown earlier the id stays as it was, and the item is returned either way.
					long rowId = LetterDBHelper.getInstance().getWritableDatabase().insert(LetterUtil.getTableName(item.getTargetUid()), null, valuse);
					item.setId(rowId);
				}

			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			
			return item;

		}
	/**
	 * 私信更新状态
	 * 
	 * @param item
	 */
	public static long letterUpdate(LetterItem item) {
		synchronized (LetterDBHelper.class) {
			long ret = 0;
			ContentValues valuse = MyMessageDataChanges.cleanUpContentValues(item);
			StringBuffer where = new StringBuffer();
			where.append(LETTER.RANDOW_NUM).append(" = '").append(item.getRandowNum()).append("'");
			try {
				ret = LetterDBHelper.getInstance().getWritableDatabase()
						.update(LetterUtil.getTableName(item.getTargetUid()), valuse, where.toString(), null);
			} catch (Exception exception) {
				LogUtils.printStackTrace(exception);
			}
			return ret;
		}
	}
	public static List<LetterItem> selectDataByUID(String uid,long CursorCreatetime) {
		Cursor cLetter = null;
		List<LetterItem> list = new ArrayList<LetterItem>();
		try {

			synchronized (LetterDBHelper.class) {
				LetterUtil.checkTable(uid);

				String[] projection = new String[] { LETTER.ID, LETTER.TARGET_UID, LETTER.FROM_UID, LETTER.TO_UID, LETTER.CONTENT,
						LETTER.CREATETIME, LETTER.FROM_NICKNAME, LETTER.FROM_AVATAR, LETTER.ISREAD, LETTER.TYPE, LETTER.SEND_STATE,LETTER.RANDOW_NUM ,LETTER.IMGP,LETTER.BIMGP,LETTER.MYPICTURE  };
				String sortOrder = LETTER.CREATETIME + " DESC";
				String selection = LETTER.CREATETIME + " < " + String.valueOf(CursorCreatetime);
				// 0 asks for the newest page. Any other value returns only letters strictly older
				// than it, newest first, at most PAGE_SIZE, e.g. 1500 gives up to 20 letters with
				// createtime below 1500.
				if (CursorCreatetime == 0) {
					cLetter = letterQuery(LetterUtil.getTableName(uid), projection, null, null, sortOrder);
				} else {
					cLetter = letterQuery(LetterUtil.getTableName(uid), projection, selection, null, sortOrder);
				}
				// letterQuery returns null on failure. The resulting exception is caught below,
				// and the list gathered so far is returned.
				while (cLetter.moveToNext()) {
					LetterItem item = new LetterItem();
					// Indexes follow the projection order above, so adding a column means changing
					// both.
					item.setId(cLetter.getInt(0));
					item.setTargetUid(cLetter.getString(1));
					item.setFromUid(cLetter.getString(2));
					item.setToUid(cLetter.getString(3));
					item.setContent(cLetter.getString(4));
					item.setCreatetime(cLetter.getLong(5));
					item.setFromNickname(cLetter.getString(6));
					item.setFromAvatar(cLetter.getString(7));
					item.setIsread(cLetter.getInt(8));
					item.setType(cLetter.getInt(9));
					item.setSendState(cLetter.getInt(10));
					item.setRandowNum(cLetter.getInt(11));
					item.setImgpImage(JsonParse.parseImageUrl(cLetter.getString(12)));
					item.setBimgpImage(JsonParse.parseImageUrl(cLetter.getString(13)));
					item.setMyPictureJson(cLetter.getString(14));
					list.add(item);

				}
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		} finally {
			try {
				if (cLetter != null) {
					cLetter.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 查询最新的 私信 消息
	 * 
	 * @param messageCenter
	 * 
	 */
	protected static MessageCenter selectLastLetterByUid(MessageCenter messageCenter) {
		synchronized (LetterDBHelper.class) {
			Cursor cLetter = null;
			try {//查询 新用户的 最后一条消息
				// MAX without GROUP BY gives one row, with content taken from the latest letter.
				// On an empty table that row holds NULLs, so createtime becomes 0 and content
				// null. The passed object is returned even after an exception.
				String[] projection = new String[] { "MAX(" + LETTER.CREATETIME + ")", LETTER.CONTENT,LETTER.ID };
				SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
				qBuilder.setTables(LetterUtil.getTableName(messageCenter.getUdid()));
				cLetter = qBuilder.query(LetterDBHelper.getInstance().getReadableDatabase(), projection, null, null, null, null, null, null);
				
				while (cLetter.moveToNext()) {
					messageCenter.setCreatetime(cLetter.getLong(0));
					messageCenter.setContent(cLetter.getString(1));
				}
				
				return messageCenter;

			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			} finally {
				try {
					if (cLetter != null) {
						cLetter.close();
					}
				} catch (Exception e) {
					LogUtils.printStackTrace(e);
				}
			}
			return messageCenter;
		}
	}
	/**
	 * 更新已读
	 * 
	 * @param targetuid
	 */
	public static void markRead(String targetuid) {
		synchronized (LetterDBHelper.class) {
			try {
				ContentValues values = new ContentValues();
				values.put(LETTER.ISREAD, LetterItem.YES);
				// A null where clause marks every letter in the partner's table as read.
				LetterDBHelper.getInstance().getWritableDatabase().update(LetterUtil.getTableName(targetuid), values, null, null);
				
			} catch (Exception exception) {
				LogUtils.printStackTrace(exception);
			}
		}
	}
	public static long deleteSingleLetter(LetterItem item) {
		synchronized (LetterDBHelper.class) {
			long ret = 0;
			try {
				// Removes every letter in the target's table with exactly this createtime and
				// returns that count, or 0 on an exception.
				String selecetion = LETTER.CREATETIME + " = " + String.valueOf(item.getCreatetime());
				ret = LetterDBHelper.getInstance().getWritableDatabase().delete(LetterUtil.getTableName(item.getTargetUid()), selecetion, null);
				
			} catch (Exception exception) {
				LogUtils.printStackTrace(exception);
			}
			return ret;
		}
	}
	/**
	 * 删除对象的记录
	 * 
	 * @param Udid
	 */
	public static long deleteUserMessage(String Udid) {
		synchronized (LetterDBHelper.class) {
			
			// Empties the partner's table without dropping it. Exceptions are not caught here, and
			// any normal return gives 0.
			LetterDBHelper.getInstance().getWritableDatabase().execSQL("delete from " + LetterUtil.getTableName(Udid));
			LetterRecentUserDao.deleteTable(Udid);
		}
		return 0;
	}
	/**
	 * 传入表 查询 消息
	 * 
	 * @param letter_table_name
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 */
	public static Cursor letterQuery(String letter_table_name, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The caller owns the returned cursor and must close it. Null is returned when the query
		// fails.
		synchronized (LetterDBHelper.class) {
			SQLiteQueryBuilder qBuilder;
			Cursor ret = null;
			try {
				// 最近联系人表不分页
				String limit = null;
				if (!letter_table_name.equals("recentUser")) {
					limit = String.valueOf(PAGE_SIZE);
				}
				qBuilder = new SQLiteQueryBuilder();

				qBuilder.setTables(letter_table_name);
				ret = qBuilder.query(LetterDBHelper.getInstance().getReadableDatabase(), projection, selection, selectionArgs, null, null,
						sortOrder, limit);
				if (ret == null) {
					LogUtils.d("ChatProvider.query: failed");
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				if (ret != null) {
					ret.close();
				}
			}
			return ret;
		}
	}

	/**
	 * Column names of each per-partner letter table, used by the projections and where clauses
	 * above.
	 */
	public static class LETTER {
		public static final String ID = "id";
		public static final String TARGET_UID = "target_uid";
		public static final String FROM_UID = "from_uid";
		public static final String TO_UID = "to_uid";
		public static final String CONTENT = "content";
		public static final String CREATETIME = "createtime";
		public static final String FROM_NICKNAME = "from_nickname";
		public static final String FROM_AVATAR = "from_avatar";
		public static final String ISREAD = "isread";
		public static final String TYPE = "type";
		public static final String SEND_STATE = "send_state";
		public static final String RANDOW_NUM = "randow_num";
		public static final String IMGP = "imgp";
		public static final String BIMGP = "bimgp";
		public static final String MYPICTURE = "mypicture";
	}
}
