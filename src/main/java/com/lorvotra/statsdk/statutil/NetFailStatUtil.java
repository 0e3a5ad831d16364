/*
 * Records one network failure as a JSON event with failtype, failinfo and url fields under the
 * net-fail service id. The event is handed to OneLogTask for writing only when a context is given.
 * Any JSON or task exception is swallowed, so the caller is never interrupted.
 */
package com.lorvotra.statsdk.statutil;

import android.content.Context;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.data.OneLogTask;

import org.json.JSONObject;

/**
 * record the net fail.
 * 
 */
public class NetFailStatUtil {

	private static final String KEY_EVENT_URL = "url";

	private static final String KEY_EVENT_FAILTYPE = "failtype";
	
	private static final String KEY_EVENT_FAILINFO = "failinfo";

	public static void onNetFail(Context context , String url , String failtype , String failInfo){
		String requestId = StatisticConstant.SERVICE_ID_NETFAIL;
		try{
			JSONObject json = new JSONObject();

			// net fail type
			json.put(KEY_EVENT_FAILTYPE, failtype);
			
			//net fail info
			json.put(KEY_EVENT_FAILINFO, failInfo);

			// the url of fail
			json.put(KEY_EVENT_URL, url);

			// The service id is fixed, so every net-fail record is tagged the same way whatever
			// the URL.
			OneLogTask task = new OneLogTask(json, requestId);

			if (context != null) {
				task.startWrite(context, false);
			}

		} catch (Exception e) {

		}
	}
	

}
