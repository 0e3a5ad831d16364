/*
 * Opens the SQLite file dynamic.db, which holds the single dynamicInfo table of topic rows, and
 * keeps one shared helper for the process. The helper must first be built through
 * getInstance(Context). DynamicDao reaches it later through getInstance() with no argument.
 */
package com.cy.ishow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 动态表 Helper
 */
public class DynamicDBHelper extends SQLiteOpenHelper {

	private static final String DYNAMIC = "dynamic.db";

	public static final String ID = "id";
	// 话题实体相关变量
	
	public static final String TOPIC_CONTENT = "topicContent";// 话题文本内容
	public static final String MY_PICTURE = "mypicture";// 主人发的图片
	public static final String UNAME = "uname";
	public static final String UPIC = "upic";
	public static final String TOPIC_LEAVEPIC = "topicleavepic";
	public static final String TOPIC_PIC = "topicpic";
	public static final String CREATETIME_LONG = "createTimeLong";// 创建时间

	public static final String UID = "uid";
	private static DynamicDBHelper mInstance;

	public static final String DYNAMIC_INFO = "dynamicInfo";

	/**
	 * Builds the helper on the first call only, and ignores contexts passed later. Until this has
	 * run once, the no-argument getInstance returns null.
	 */
	public static synchronized DynamicDBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DynamicDBHelper(context);
		}
		return mInstance;
	}

	public static DynamicDBHelper getInstance() {
		return mInstance;
	}

	private DynamicDBHelper(Context context) {
		super(context, DYNAMIC, null, 10);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when dynamic.db does not exist yet. The uid column is written by DynamicDao
		// but never selected by its queries.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DYNAMIC_INFO + " (" + ID
				+ " integer PRIMARY KEY AUTOINCREMENT," + TOPIC_CONTENT + " char,"
				+ MY_PICTURE + " char," + UNAME + " char," + UPIC + " char,"
				+ TOPIC_LEAVEPIC + " char," + TOPIC_PIC + " char," + CREATETIME_LONG + " long,"
				+ UID + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
