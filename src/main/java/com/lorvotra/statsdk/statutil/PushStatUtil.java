/*
 * Builds push-notification analytics events as JSON and hands each to OneLogTask. Show-up, receive
 * and pull-up events go under the event service id, and page duration goes under the duration
 * service id. Every event carries page push_page, and the three action events add an action name
 * and the push id as targetvalue. A null context skips the write. onReceive catches every
 * Exception, while the other methods catch only JSONException, so a runtime exception from
 * OneLogTask propagates out of them.
 */
package com.lorvotra.statsdk.statutil;

import android.content.Context;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.data.OneLogTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStatUtil {
	
	public static final String sPage = "push_page";
	
	public static final String EVENT_KEY_PAGE = "page";
	
	public static final String EVENT_KEY_MOUDLE = "moudle";
	
	public static final String MOUDLE = "notification";
	
	public static final String EVENT_KEY_TARGET_VALUE = "targetvalue";
	
	public static final String EVENT_KEY_TARGET_TYPE = "targettype";
	
	public static final String EVENT_KEY_PUSH_PARAM = "pushparam";
	
	public static final String EVENT_KEY_STATUS = "status";
	
	public static final String EVENT_KEY_HTTP_CODE = "httpcode";
	
	public static final String EVENT_KEY_PAGE_VALUE = "pagevalue";
	
	public static final String EVENT_KEY_ERROR = "error";
	
	
	public static final String CODE_STATUS_SUUCESS = "status_success";
	
	public static final String CODE_STATUS_FAIL = "status_fail";
	
    /**
     * Only this event sets a module field. It holds notification under the literal key module.
     */
    public static void onShowUp(final Context context, final String pushId){
       final String action = "pushshowup";
       final String moudle = "notification";
       
       try {
         
            JSONObject json = new JSONObject();
            
            json.put(EVENT_KEY_PAGE, sPage);
            
            json.put("module", moudle);
            
            json.put("action", action);
            
            json.put(EVENT_KEY_TARGET_VALUE, pushId);
            
            OneLogTask task = new OneLogTask(json, StatisticConstant.SERVICE_ID_EVENT);
            
            
            if (context != null) {
            	task.startWrite(context, false);
            }
           
        } catch (JSONException e) {
            //ignore
        }
        
    }
    
    /**
     * Adds the caller's status and push parameter to the event. JSONObject.put with a null value
     * removes the key, so a null status, pushParam or pushId leaves that field out.
     */
    public static void onReceive(final Context context, String pushId, String status, String pushParam) {
        final String action = "pushreceive";
        try{
            JSONObject json = new JSONObject();
            json.put(EVENT_KEY_PAGE, sPage);
            json.put("action", action);
            json.put(EVENT_KEY_TARGET_VALUE, pushId);
            json.put(EVENT_KEY_STATUS, status);
            
            json.put(EVENT_KEY_PUSH_PARAM, pushParam);
            
            OneLogTask task = new OneLogTask(json,StatisticConstant.SERVICE_ID_EVENT);
            if(context!=null){
            	task.startWrite(context,false);
            }
            
        }catch (Exception e) {
            //ignore
        }
        
    }
    
    
    /**
     * Adds the push type as targettype. Example: pushId 42 and type t give {page: push_page,
     * action: pushpullup, targetvalue: 42, targettype: t}.
     */
    public static void onPullUp(final Context context, final String pushId, final String pushType){
        final String action = "pushpullup";
        try {
           
            JSONObject json = new JSONObject();
            
            json.put(EVENT_KEY_PAGE, sPage);
            
            json.put("action", action);
            
            json.put(EVENT_KEY_TARGET_VALUE, pushId);
            
            json.put(EVENT_KEY_TARGET_TYPE, pushType);
            
            OneLogTask task = new OneLogTask(json, StatisticConstant.SERVICE_ID_EVENT);
            
            
            if (context != null) {
            	task.startWrite(context, false);
            }
           
        } catch (JSONException e) {
            //ignore
        }
    }
    
    /**
     * Records the push page with duration fixed at the string "0". The push id goes under
     * pagevalue rather than targetvalue, and no action field is set.
     */
    public static void recordPageDuration(Context context, String pushId) {
        try {
            JSONObject json = new JSONObject();
            json.put(EVENT_KEY_PAGE, sPage);
            json.put("duration", "0");
            json.put(EVENT_KEY_PAGE_VALUE, pushId);
            
            OneLogTask task = new OneLogTask(json,StatisticConstant.SERVICE_ID_DURATION);
            if(context!=null){
            	task.startWrite(context,false);
            }
            
        } catch (JSONException e) {
            //ignore
        }
    }

}
