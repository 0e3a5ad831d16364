/*
 * Stores and reads topic rows in the dynamicInfo table and mirrors them in one static in-memory
 * list. Every method that touches the table or the list holds the DynamicDBHelper.class lock. A
 * read fills the list from the table whenever the list is empty, and otherwise serves it without
 * touching the database. Inserts and successful deletes change both the table and the list,
 * updates change only the table, and delete and update match rows by createTimeLong rather than by
 * id.
 */
package com.cy.ishow.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.cy.ishow.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class DynamicDao {

	/**
	 * Shared cache that queryDynamicInfo hands out as this same object, so callers see later
	 * changes to it. It is only changed while the DynamicDBHelper.class lock is held.
	 */
	private static final List<Topic> list = new ArrayList<Topic>();

	/**
	 * 保存动态消息
	 * 
	 * @param topic
	 */
	public static Topic insertDynamicInfo(Topic topic) {
		synchronized (DynamicDBHelper.class) {
			// The stored rows are read into the list first, so the new topic does not hide them.
			queryDynamicInfo();
			ContentValues values = TopicToValue(topic);
			long rowId = DynamicDBHelper.getInstance().getWritableDatabase()
					.insert(DynamicDBHelper.DYNAMIC_INFO, null, values);
			// SQLiteDatabase.insert reports failure as -1. Throwing here releases the lock and
			// skips both the id assignment and the cache add.
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into "
						+ DynamicDBHelper.DYNAMIC_INFO);
			}
			// Only a stored topic enters the cache; it is the same object, so the cached entry has
			// the row id too.
			topic.set_id(rowId);
			list.add(topic);

			return topic;
		}
	}

	/**
	 * 查询动态
	 */
	public static List<Topic> queryDynamicInfo() {
		synchronized (DynamicDBHelper.class) {
			Cursor cLetter = null;
			try {
				// A non-empty list is returned as is, without reading the table. Only an empty
				// list triggers a full load; insertDynamicInfo loads it before adding a topic.
				if (list != null && list.size() > 0) {
					return list;
				} else {
					SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
					qBuilder.setTables(DynamicDBHelper.DYNAMIC_INFO);
					// This order fixes the cursor indexes read below (0 = id to 7 = topicpic).
					// Since uid is not selected, setUid is never called on loaded topics.
					String[] projection = new String[] { DynamicDBHelper.ID,
							DynamicDBHelper.UNAME, DynamicDBHelper.UPIC,
							DynamicDBHelper.CREATETIME_LONG,
							DynamicDBHelper.TOPIC_CONTENT,
							DynamicDBHelper.MY_PICTURE,
							DynamicDBHelper.TOPIC_LEAVEPIC,
							DynamicDBHelper.TOPIC_PIC, };

					cLetter = qBuilder.query(DynamicDBHelper.getInstance()
							.getReadableDatabase(), projection, null, null,
							null, null, null);
					while (cLetter.moveToNext()) {
						Topic topic = new Topic();
						topic.set_id(cLetter.getLong(0));
						topic.setUname(cLetter.getString(1));
						topic.setUpic(cLetter.getString(2));
						topic.setCreateTimeLong(cLetter.getLong(3));
						topic.setTopicContent(cLetter.getString(4));
						topic.setMyPicture(cLetter.getString(5));
						topic.setTopicLeavePic(cLetter.getString(6));
						topic.setTopicPic(cLetter.getString(7));
						list.add(topic);
					}
					return list;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cLetter != null) {
						cLetter.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static Topic queryNewDynamicInfo() {
		return null;
	}

	/**
	 * MAX without GROUP BY yields one row whose other columns SQLite takes from the row with the
	 * latest createTimeLong. On an empty table that row is all NULL, giving id 0, time 0 and null
	 * strings. Null comes back only after an exception, and the cache is not consulted.
	 */
	public static Topic queryNewDynamicInfoDataBase() {
		synchronized (DynamicDBHelper.class) {
			Cursor cLetter = null;
			try {
				SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
				Topic topic = new Topic();
				qBuilder.setTables(DynamicDBHelper.DYNAMIC_INFO);
				String[] projection = new String[] { DynamicDBHelper.ID,
						DynamicDBHelper.UNAME, DynamicDBHelper.UPIC,
						"MAX ( " + DynamicDBHelper.CREATETIME_LONG + " ) ",
						DynamicDBHelper.TOPIC_CONTENT,
						DynamicDBHelper.MY_PICTURE,
						DynamicDBHelper.TOPIC_LEAVEPIC,
						DynamicDBHelper.TOPIC_PIC, };

				cLetter = qBuilder.query(DynamicDBHelper.getInstance()
						.getReadableDatabase(), projection, null, null, null,
						null, null);
				while (cLetter.moveToNext()) {
					topic.set_id(cLetter.getLong(0));
					topic.setUname(cLetter.getString(1));
					topic.setUpic(cLetter.getString(2));
					topic.setCreateTimeLong(cLetter.getLong(3));
					topic.setTopicContent(cLetter.getString(4));
					topic.setMyPicture(cLetter.getString(5));
					topic.setTopicLeavePic(cLetter.getString(6));
					topic.setTopicPic(cLetter.getString(7));
				}
				return topic;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cLetter != null) {
						cLetter.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 删除动态
	 * 
	 * @param topic
	 */
	public static boolean deleteDynamicInfo(Topic topic) {
		synchronized (DynamicDBHelper.class) {
			// Every row sharing this creation time is deleted, e.g. two topics both created at
			// 1000 go together.
			String where = DynamicDBHelper.CREATETIME_LONG + " = "
					+ topic.getCreateTimeLong();
			int ret = DynamicDBHelper.getInstance().getReadableDatabase()
					.delete(DynamicDBHelper.DYNAMIC_INFO, where, null);
			if (ret > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCreateTimeLong() == topic
							.getCreateTimeLong()) {
						// Stepping i back re-checks the element that slid into slot i. For times
						// [5, 7, 7] and target 7, i=1 removes the first 7, drops to 0, then i=1
						// removes the second.
						list.remove(i--);
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 更新动态
	 * 
	 * @param topic
	 */
	public static boolean UpdateDynamicInfo(Topic topic) {
		synchronized (DynamicDBHelper.class) {
			ContentValues values = TopicToValue(topic);
			String where = DynamicDBHelper.CREATETIME_LONG + " = "
					+ topic.getCreateTimeLong();
			// True when at least one row with that creation time changed. Cached Topic objects are
			// left as they are.
			return DynamicDBHelper.getInstance().getWritableDatabase()
					.update(DynamicDBHelper.DYNAMIC_INFO, values, where, null) > 0;
		}
	}

	/***
	 * Topic 转成 values
	 * 
	 * @param topic
	 */
	private static ContentValues TopicToValue(Topic topic) {
		// uid, uname, upic and the time are always put, even when null, so an update overwrites
		// them. The four text fields are put only when non-empty, so an update keeps their stored
		// values and an insert leaves those columns NULL.
		ContentValues values = new ContentValues();
		values.put(DynamicDBHelper.UID, topic.getUid());
		values.put(DynamicDBHelper.UNAME, topic.getUname());
		values.put(DynamicDBHelper.UPIC, topic.getUpic());
		values.put(DynamicDBHelper.CREATETIME_LONG, topic.getCreateTimeLong());
		

		if (!TextUtils.isEmpty(topic.getTopicContent())) {
			values.put(DynamicDBHelper.TOPIC_CONTENT, topic.getTopicContent());
		}
		if (!TextUtils.isEmpty(topic.getMyPicture())) {
			values.put(DynamicDBHelper.MY_PICTURE, topic.getMyPicture());
		}
		if (!TextUtils.isEmpty(topic.getTopicLeavePic())) {
			values.put(DynamicDBHelper.TOPIC_LEAVEPIC,
					topic.getTopicLeavePic());
		}
		if (!TextUtils.isEmpty(topic.getTopicPic())) {
			values.put(DynamicDBHelper.TOPIC_PIC, topic.getTopicPic());
		}
		return values;
	}

}
