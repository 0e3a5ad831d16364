/*
 * Base for runnable uploaders. Subclasses fill content or mPath, do the work in run and report
 * through the public success flag, which stays false until a subclass sets it. getUploadUrl
 * returns sUploadUrlConfiged when it is non-empty, else the built-in sUploadUrl.
 */
package com.lorvotra.statsdk.lib;

import android.text.TextUtils;

public abstract class LogHttpUploader implements Runnable{

    /** 动态配置的上传地址，非空时优先使用 */
    public static String sUploadUrlConfiged = "";
    public static final String sUploadUrl = "https://log.vendor.example";
    
    public boolean success = false;
    public String mPath = "";
    public String content = "";
    
    
    public LogHttpUploader() {
        
    }
    
    public abstract String getFilePath() ;


    /**
     * 获取上传URL
     * @return
     */
    public static String getUploadUrl(){
        String url = "";
        if(!TextUtils.isEmpty(sUploadUrlConfiged))
            url = sUploadUrlConfiged;
        else
            url = sUploadUrl;
        return url;
    }
    
}
