package com.lorvotra.statsdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.crash.FileUtil;
import com.lorvotra.statsdk.lib.HttpStringUploader;
import com.lorvotra.statsdk.lib.LogFileExporter;
import com.lorvotra.statsdk.lib.SiteUtil;
import com.lorvotra.statsdk.statutil.LogUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One statistics record. Records are kept one JSON object a line in the SDK's log file under the
 * app's files directory, and posted as JSON arrays of at most UPLOAD_MAX_SIZE records through
 * HttpStringUploader: when UPLOAD_MIN_SIZE records wait, when a record comes UPLOAD_DURATION or
 * more after the last upload, and when upload(Context) is called.
 */
public class OneLogTask {

    private static final String TAG = "OneLogTask";

    /** Writes and uploads run one after another on this one thread. */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /** 0 at start, so the first record of a run also sends what an earlier run left. */
    private static long sLastUpload = 0;

    private String mJson;

    private String mServiceId;

    private long mTime = System.currentTimeMillis();

    public OneLogTask(JSONObject json, String serviceId) {
        this(String.valueOf(json), serviceId);
    }

    public OneLogTask(String jsonStr, String serviceId) {
        mJson = jsonStr;
        mServiceId = serviceId;
    }

    /**
     * @param sync true writes on the caller's thread, which may be about to die, and leaves the
     *        upload to a later batch; false hands the write and any upload to the SDK's thread.
     */
    public void startWrite(Context context, boolean sync) {
        final Context appContext = getAppContext(context);
        if (sync) {
            write(appContext);
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (write(appContext) >= StatisticConstant.UPLOAD_MIN_SIZE || System.currentTimeMillis()
                        - sLastUpload >= StatisticConstant.UPLOAD_DURATION) {
                    send(appContext);
                }
            }
        });
    }

    /**
     * Uploads every record written so far, on the SDK's thread after the writes already asked
     * for. The app calls it on exit.
     */
    public static void upload(Context context) {
        final Context appContext = getAppContext(context);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(appContext);
            }
        });
    }

    private static Context getAppContext(Context context) {
        return context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The file records are appended to: &lt;package&gt;_common_.log; an upload renames it with
     * its time after the prefix.
     */
    private static File getLogFile(Context context) {
        return new File(context.getFilesDir(), context.getPackageName()
                + LogFileParam.LOG_FILENAME_PREFIX + LogFileParam.sAfterFix_log);
    }

    /**
     * @return the number of records in the log file, 0 if the record could not be written
     */
    private int write(Context context) {
        try {
            JSONObject record = new JSONObject();
            record.put("serviceid", mServiceId);
            record.put("time", mTime);
            record.put("site", SiteUtil.getSite(context));
            record.put("pkg", context.getPackageName());
            record.put("data", new JSONObject(mJson));
            return append(getLogFile(context), record.toString());
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            return 0;
        }
    }

    private static synchronized int append(File file, String line) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            out.write(line + "\n");
        } finally {
            out.close();
        }
        return readLines(file).size();
    }

    /**
     * Sends the log file and any left by an earlier upload that did not finish, and deletes each
     * one whose records were all taken; one the collector did not take stays for the next send.
     */
    private static void send(Context context) {
        sLastUpload = System.currentTimeMillis();
        File logFile = getLogFile(context);
        String prefix = context.getPackageName() + LogFileParam.LOG_FILENAME_PREFIX;
        synchronized (OneLogTask.class) {
            logFile.renameTo(new File(logFile.getParent(), prefix + sLastUpload
                    + LogFileParam.sAfterFix_log));
        }
        File[] files = FileUtil.getFiles(logFile.getParent(), prefix);
        try {
            for (File file : files) {
                if (file.equals(logFile)) {
                    continue;
                }
                LogFileExporter.exportLogFile(file);
                List<String> lines = readLines(file);
                boolean sent = true;
                for (int i = 0; sent && i < lines.size(); i += StatisticConstant.UPLOAD_MAX_SIZE) {
                    List<String> batch = lines.subList(i, Math.min(lines.size(), i
                            + StatisticConstant.UPLOAD_MAX_SIZE));
                    HttpStringUploader uploader = new HttpStringUploader("["
                            + TextUtils.join(",", batch) + "]");
                    uploader.run();
                    sent = uploader.success;
                }
                if (sent) {
                    file.delete();
                }
            }
        } catch (IOException e) {
            LogUtil.d(TAG, e.toString());
        }
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        if (file.exists()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                    "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
            in.close();
        }
        return lines;
    }
}
