/*
 * Names the log file suffixes and prefix, and stores the maximum local report line count in
 * SharedPreferences under "stat_local_report_size".
 */
package com.lorvotra.statsdk.data;

import android.content.Context;

import com.lorvotra.statsdk.lib.SharedPreferencesUtil;

public class LogFileParam {
    /** 日志文件后缀*/
    public final static String sAfterFix_log = ".log";
    /** 日志文件压缩后后缀*/
    public final static  String sAfterFix_zip = ".zip";
    /** 日志文件前缀*/
    public static final String LOG_FILENAME_PREFIX = "_common_";
    /** 默认日志数量  */
    public final static int LOG_LIMIT_COUNT = 1000;
    
    public static void setMaxLine(Context context,int maxSize ) {
        SharedPreferencesUtil.putInt(context, "stat_local_report_size", maxSize) ;
    }
    
    /**
     * Returns LOG_LIMIT_COUNT (1000) until setMaxLine has stored a value.
     */
    public static int getMaxLine(Context context) {
        return SharedPreferencesUtil.getInt(context, "stat_local_report_size", LOG_LIMIT_COUNT) ;
    }
    
}
