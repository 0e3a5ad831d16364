package com.lorvotra.statsdk.lib;

import android.text.TextUtils;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.statutil.HttpUtil;

import java.net.HttpURLConnection;

public class HttpStringUploader extends LogHttpUploader {
    
    public HttpStringUploader(String logJsonData) {
        this.content = logJsonData ;
    }
    @Override
    public void run() {
        // success is set only when the collector answers 200. Empty content skips the upload and
        // leaves success false.
        if(!TextUtils.isEmpty(content)) {
            success = HttpUtil.post(StatisticConstant.sPostLogUrl, content) == HttpURLConnection.HTTP_OK;
        }
    }
    /**
     * The content is in memory, so there is no file path.
     */
    @Override
    public String getFilePath() {
        return "" ;
    }

}
