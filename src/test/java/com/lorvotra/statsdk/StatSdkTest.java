/*
 * Checks the statistics SDK end to end under Robolectric: records written through MoboStatUtil,
 * PushStatUtil, NetFailStatUtil or the crash handler are posted by OneLogTask.upload, and
 * LogCollector gathers what arrives so each test can compare the decoded records. setUp gives
 * every test its own StandInHttp with a new collector routed to both log hosts. tearDown stops
 * that server and resets LogUtil.debug. uploadAndAwait pairs one upload with a bounded wait, so a
 * post that completes later is still seen, and one that never comes fails the count instead of
 * hanging.
 */
package com.lorvotra.statsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorvotra.statsdk.constant.StatisticConstant;
import com.lorvotra.statsdk.crash.FileUtil;
import com.lorvotra.statsdk.crash.MyCrashHandler;
import com.lorvotra.statsdk.data.OneLogTask;
import com.lorvotra.statsdk.statutil.LogUtil;
import com.lorvotra.statsdk.statutil.MoboStatUtil;
import com.lorvotra.statsdk.statutil.NetFailStatUtil;
import com.lorvotra.statsdk.statutil.PushStatUtil;
import com.sun.net.httpserver.HttpsExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import standin.LogCollector;
import standin.StandInHttp;

@RunWith(RobolectricTestRunner.class)
public class StatSdkTest {

    private Context mContext;
    private StandInHttp mHttp;
    private LogCollector mCollector;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // A server per test keeps routes replaced by one test, such as the 503 handler below, from
        // reaching the next.
        mHttp = StandInHttp.start();
        mCollector = LogCollector.on(mHttp);
    }

    @After
    public void tearDown() {
        // LogUtil.debug is static, so it is reset here and not inside the tests; a failing
        // assertion in a debug test cannot leave it on for later ones.
        LogUtil.debug = false;
        mHttp.stop();
    }

    /**
     * Waits up to 20 seconds for at least count records; the size check then also fails when more
     * records than expected arrived by that time.
     */
    private List<JSONObject> uploadAndAwait(int count) throws Exception {
        OneLogTask.upload(mContext);
        List<JSONObject> records = mCollector.awaitRecords(count, 20000);
        assertEquals(count, records.size());
        return records;
    }

    @Test
    public void eventsAndDurationsAreUploadedAsGiven() throws Exception {
        // writeJson is fed a JSONObject here and a JSON string on the next call, so both forms of
        // data are checked.
        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT,
                new JSONObject().put("page", "p5").put("module", "m4").put("action", "a1"));
        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_DURATION, "{\"page\":\"p2\",\"duration\":\"1500\"}");

        List<JSONObject> records = uploadAndAwait(2);
        // Records keep their write order; the expected ids tie events to 1000120 and durations to
        // 1000102, and the event's data comes back with its keys in the order they were put.
        assertEquals("1000120", records.get(0).getString("serviceid"));
        assertEquals("{\"page\":\"p5\",\"module\":\"m4\",\"action\":\"a1\"}", records.get(0).getString("data"));
        assertEquals("1000102", records.get(1).getString("serviceid"));
        assertEquals("1500", records.get(1).getJSONObject("data").getString("duration"));
    }

    @Test
    public void recordsTheCollectorRefusesAreKeptForTheNextUpload() throws Exception {
        // The collector's host answers the first post with 503 and hands the later ones to the collector.
        mHttp.route("log.vendor.example", exchange -> {
            // The handler swaps itself for the collector before answering, so only the very first
            // post to this host is refused.
            mHttp.route("log.vendor.example", mCollector);
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT, "{\"action\":\"a3\"}");
        // This upload gets the 503; the record has to stay queued so that the upload inside
        // uploadAndAwait delivers it, and exactly once, as the count check shows.
        OneLogTask.upload(mContext);
        assertEquals("a3", uploadAndAwait(1).get(0).getJSONObject("data").getString("action"));
    }

    @Test
    public void recordsReachTheCollectorOverTls() throws Exception {
        // A one-element array lets the handler lambda hand back whether the exchange it saw was an
        // HttpsExchange.
        final boolean[] tls = new boolean[1];
        mHttp.route("log.vendor.example", exchange -> {
            tls[0] = exchange instanceof HttpsExchange;
            mCollector.handle(exchange);
        });
        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT, "{\"action\":\"a1\"}");
        uploadAndAwait(1);
        assertTrue(tls[0]);
    }

    @Test
    public void uploadStartsByItselfOnceFifteenRecordsWait() throws Exception {
        // Uploading first means no upload is due by time, so only reaching UPLOAD_MIN_SIZE written
        // records can start the post the collector waits for.
        OneLogTask.upload(mContext); // so that no upload is due by time
        for (int i = 0; i < StatisticConstant.UPLOAD_MIN_SIZE; i++) {
            MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT, "{\"action\":\"a" + i + "\"}");
        }
        assertEquals(StatisticConstant.UPLOAD_MIN_SIZE, mCollector.awaitRecords(StatisticConstant.UPLOAD_MIN_SIZE, 20000).size());
    }

    @Test
    public void crashIsRecordedSavedAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // The crash handler is expected to pass the exception on to the default handler it found
        // at registration; this one records it, and finally restores the real one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        LogUtil.debug = true;
        try {
            // Registration holds once per process, and a sandbox outlives the test that made it.
            Field registered = MyCrashHandler.class.getDeclaredField("mRegisted");
            registered.setAccessible(true);
            registered.set(null, false);
            MyCrashHandler.getInstance().register(mContext);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // Joining makes sure the uncaught exception has been handled, file and record
            // included, before the assertions run.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("boom", passedOn.get(0).getMessage());
        // The crash is saved as a file named crash_ under the crash folder of
        // FileUtil.getSdcardTmpDir.
        File[] saved = FileUtil.getFiles(FileUtil.getSdcardTmpDir() + "/crash", "crash_");
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("IllegalStateException: boom"));

        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT, "{\"action\":\"a10\"}");
        // Two records come back for one written event: the first is the crash, queued as an error
        // record of run type whose info holds the message.
        JSONObject record = uploadAndAwait(2).get(0);
        assertEquals(StatisticConstant.SERVICE_ID_ERROR, record.getString("serviceid"));
        assertEquals(StatisticConstant.ERROR_TYPE_RUN, record.getJSONObject("data").getString("errortype"));
        assertTrue(record.getJSONObject("data").getString("errorinfo").contains("boom"));
    }

    @Test
    public void pushAndNetFailEventsAreRecorded() throws Exception {
        PushStatUtil.onShowUp(mContext, "push7");
        PushStatUtil.onReceive(mContext, "push7", PushStatUtil.CODE_STATUS_SUUCESS, "param");
        PushStatUtil.onPullUp(mContext, "push7", "topic");
        PushStatUtil.recordPageDuration(mContext, "push7");
        NetFailStatUtil.onNetFail(mContext, "http://social.example/social/config.htm", "timeout", "no answer");

        // The order is show-up, receive, pull-up, page duration, net fail; the page duration uses
        // the duration service id and the net failure 1000203.
        List<JSONObject> records = uploadAndAwait(5);
        assertEquals("{\"page\":\"push_page\",\"module\":\"notification\",\"action\":\"pushshowup\",\"targetvalue\":\"push7\"}",
                records.get(0).getString("data"));
        assertEquals("param", records.get(1).getJSONObject("data").getString("pushparam"));
        assertEquals("topic", records.get(2).getJSONObject("data").getString("targettype"));
        assertEquals("1000102", records.get(3).getString("serviceid"));
        assertEquals("push7", records.get(3).getJSONObject("data").getString("pagevalue"));
        assertEquals("1000203", records.get(4).getString("serviceid"));
        assertEquals("no answer", records.get(4).getJSONObject("data").getString("failinfo"));
        assertEquals("http://social.example/social/config.htm", records.get(4).getJSONObject("data").getString("url"));
    }

    @Test
    public void debugUploadExportsTheLogFileAndItsZip() throws Exception {
        // With debug on, the upload also exports the log file to getOutPutDir.
        LogUtil.debug = true;
        MoboStatUtil.writeJson(mContext, StatisticConstant.SERVICE_ID_EVENT, "{\"action\":\"a27\"}");
        uploadAndAwait(1);

        File[] logs = FileUtil.getFiles(StatisticConstant.getOutPutDir(), mContext.getPackageName() + "_common_");
        // The export is a .log and a .zip sharing the package prefix; their listing order is not
        // assumed, so the next line picks the .log by name.
        assertEquals(2, logs.length);
        File log = logs[0].getName().endsWith(".log") ? logs[0] : logs[1];
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("\"action\":\"a27\""));
        try (ZipFile zip = new ZipFile(log.getPath().replace(".log", ".zip"))) {
            // The zip entry, named like the log, has the log's full length, so the archive holds
            // the whole file.
            assertEquals(log.length(), zip.getEntry(log.getName()).getSize());
        }
    }
}
