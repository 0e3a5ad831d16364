/*
 * Wraps a caller's JSON payload, given as a JSONObject or a string, in a OneLogTask tagged with
 * the given service id, then calls startWrite with false. A null context skips the write, and any
 * exception is swallowed.
 */
package com.lorvotra.statsdk.statutil;

import android.content.Context;

import com.lorvotra.statsdk.data.OneLogTask;

import org.json.JSONObject;

public class MoboStatUtil {
    public static void writeJson(Context context, String ServiceId , JSONObject jsonObject){
        try{
           
            // The task is built even when context is null. Only startWrite needs the context.
            OneLogTask task = new OneLogTask(jsonObject,ServiceId);
            
            if(context!=null){
            	task.startWrite(context,false);
            }
        }catch(Exception e){
        }
    }
    
    public static void writeJson(Context context, String ServiceId , String jsonStr){
        try{
           
            OneLogTask task = new OneLogTask(jsonStr,ServiceId);
            
            if(context!=null){
            	task.startWrite(context,false);
            }
           
        }catch(Exception e){
        }
    }
    
}
