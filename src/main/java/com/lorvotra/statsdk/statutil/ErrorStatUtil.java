package com.lorvotra.statsdk.statutil;

import android.content.Context;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.data.OneLogTask;

import org.json.JSONObject;

/**
 * record the run error.
 */
public class ErrorStatUtil {

	private static final String KEY_EVENT_ERRORTYPE = "errortype";

	private static final String KEY_EVENT_ERRORINFO = "errorinfo";

	/**
	 * The record is written on the caller's thread, because a crashing process may end right
	 * after; it is uploaded with the next batch. Errors are swallowed.
	 */
	public static void onError(Context context, String errorInfo) {
		try {
			JSONObject json = new JSONObject();
			json.put(KEY_EVENT_ERRORTYPE, StatisticConstant.ERROR_TYPE_RUN);
			json.put(KEY_EVENT_ERRORINFO, errorInfo);
			new OneLogTask(json, StatisticConstant.SERVICE_ID_ERROR).startWrite(context, true);
		} catch (Exception e) {

		}
	}
}
