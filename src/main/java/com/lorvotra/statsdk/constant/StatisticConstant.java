/*
 * Holds the parameter key names for events, the service id strings that tag each kind of report,
 * error type labels, upload timing and batch limits, and the log endpoints. It also has one helper
 * that makes sure an output folder exists on external storage. All values are static fields read
 * by other code. Only ContinueSessionMillis is not final, so it can be reassigned at runtime.
 */
package com.lorvotra.statsdk.constant;

import android.os.Environment;

import java.io.File;

public class StatisticConstant {

    public final static String EVENT_KEY_MTYPECODE = "mtypecode";

    public final static String EVENT_KEY_TYPECODE = "typecode";

    public final static String EVENT_KEY_POSITION = "position";

    public final static String EVENT_KEY_STATUS = "status";

    public final static String EVENT_KEY_ACTION = "action";

    public final static String EVENT_KEY_TOTAL_NUM = "totalnum";

    public final static String EVENT_KEY_TARGET_TYPE = "targettype";

    public final static String EVENT_KEY_TARGET_VALUE = "targetvalue";

    public final static String EVENT_KEY_PAGE = "page";

    public final static String EVENT_KEY_PAGE_VALUE = "pagevalue";

    public final static String EVENT_KEY_MODOULE = "module";
    
    public final static String EVENT_KEY_DURATION = "duration";
    
    public static final String SERVICE_ID_EVENT = "1000120";

    public static final String SERVICE_ID_INSTALL = "1000119";

    public static final String SERVICE_ID_DURATION = "1000102";

    public static final String SERVICE_ID_DOWNLOAD = "1000100";

    public static final String SERVICE_ID_ERROR = "1000121";
    
    public static final String SERVICE_ID_MEDIA = "1000202";
    
    public static final String SERVICE_ID_NETFAIL = "1000203";
    
    public static final String SERVICE_ID_SPEED = "1000103";
    
    public static final String ERROR_TYPE_RUN = "RUN-EXCEPTION";

    public static final String ERROR_TYPE_USER = "USER-EXCEPTION";

    /**
     * Not final, so callers may change it; the default is 30 * 1000 = 30000 ms.
     */
    public static long ContinueSessionMillis = 30 * 1000;

    /**
     * 300000 ms is five minutes.
     */
    public static final long UPLOAD_DURATION = 300000;

    public static final int UPLOAD_MAX_SIZE = 100;

    public static final int UPLOAD_MIN_SIZE = 15;

    public static final String sPostLogUrl = "https://log.vendor.example/post";
    public static final String sUploadLogUrl = "https://logv2.vendor.example/upload";
    public static final int   LOG_INVALID_INTERVAL  =   3;

    /**
     * Appends "/vendor/file/" to the external storage root, creates any missing levels with mkdirs
     * and returns the absolute path. java.io.File drops the trailing slash, so callers add
     * File.separator themselves, as LogFileExporter does. The mkdirs result is not checked, so the
     * path is returned either way.
     */
    public static String getOutPutDir() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        dirPath += "/vendor/file/";
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }
}
