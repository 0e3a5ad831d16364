/*
 * Stands in for the network between the app and its servers: the core every server stand-in shares.
 * An HTTP proxy on 127.0.0.1 (any free port): start() points the JVM's http.proxyHost/http.proxyPort
 * at it, so every HttpURLConnection (Volley's HurlStack, the statistics SDK's HttpUtil) sends it the
 * absolute URL, and it hands each request to the handler routed for that URL's host.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInHttp {

    private final HttpServer mServer;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final Map<String, HttpHandler> mRoutes = new ConcurrentHashMap<>();

    private StandInHttp(HttpServer server) {
        mServer = server;
    }

    /** Binds a free port on 127.0.0.1, starts serving and sets the proxy properties. */
    public static StandInHttp start() throws IOException {
        StandInHttp http = new StandInHttp(HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        http.mServer.createContext("/", http::dispatch);
        http.mServer.setExecutor(http.mExecutor);
        http.mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.port()));
        return http;
    }

    /** Requests for this host name go to handler. */
    public void route(String host, HttpHandler handler) {
        mRoutes.put(host, handler);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Stops serving and clears the proxy properties. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Routes by the host of the absolute URL, or by the Host header; an unknown host gets 404. */
    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
        }
        HttpHandler handler = mRoutes.get(host);
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            handler.handle(exchange);
        }
    }
}
