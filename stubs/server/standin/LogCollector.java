/*
 * Stands in for the statistics log collector (log.vendor.example and logv2.vendor.example, the URLs
 * in StatisticConstant and LogHttpUploader). It keeps, in memory, every record posted to it: the
 * statistics SDK posts a JSON array of records, one JSON object each.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogCollector implements HttpHandler {

    private final List<JSONObject> mRecords = new ArrayList<>();

    /** A collector routed for both log hosts of http. */
    public static LogCollector on(StandInHttp http) {
        LogCollector collector = new LogCollector();
        http.route("log.vendor.example", collector);
        http.route("logv2.vendor.example", collector);
        return collector;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        try {
            JSONArray records = new JSONArray(body);
            synchronized (this) {
                for (int i = 0; i < records.length(); i++) {
                    mRecords.add(records.getJSONObject(i));
                }
                notifyAll();
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] reply = (status == 200 ? "ok" : "bad records").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    /** The records received so far. */
    public synchronized List<JSONObject> records() {
        return new ArrayList<>(mRecords);
    }

    /** Waits up to timeoutMs for at least count records, then returns those received. */
    public synchronized List<JSONObject> awaitRecords(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mRecords.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return records();
    }
}
