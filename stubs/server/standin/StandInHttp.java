/*
 * Stands in for the network between the app and its servers: the core every server stand-in shares.
 * An HTTP proxy on 127.0.0.1 (any free port): start() points the JVM's http.proxyHost/http.proxyPort
 * at it, so every HttpURLConnection (Volley's HurlStack, the statistics SDK's HttpUtil) sends it the
 * absolute URL, and it hands each request to the handler routed for that URL's host.
 * For https URLs, start() points https.proxyHost/https.proxyPort at a CONNECT tunnel on 127.0.0.1 that
 * pipes each connection to an HTTPS server on 127.0.0.1 with the same routes (by the Host header). Its
 * certificate is the stand-in's own, self-signed for the stand-in hosts (HOSTS), made once with the
 * JDK's keytool into target/standin-tls.p12; the test JVM trusts it through javax.net.ssl.trustStore.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInHttp {

    /** The https hosts that the stand-in certificate names. */
    private static final String[] HOSTS = {"social.example", "log.vendor.example", "logv2.vendor.example"};

    private static final File KEY_STORE = new File("target/standin-tls.p12");

    private static final String PASSWORD = "standin";

    private final HttpServer mServer;

    private final HttpsServer mTlsServer;

    private final ServerSocket mTunnel;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final Map<String, HttpHandler> mRoutes = new ConcurrentHashMap<>();

    private StandInHttp(HttpServer server, HttpsServer tlsServer, ServerSocket tunnel) {
        mServer = server;
        mTlsServer = tlsServer;
        mTunnel = tunnel;
    }

    /** Binds free ports on 127.0.0.1, starts serving and sets the proxy and trust store properties. */
    public static StandInHttp start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        StandInHttp http = new StandInHttp(HttpServer.create(new InetSocketAddress(loopback, 0), 0),
                HttpsServer.create(new InetSocketAddress(loopback, 0), 0), new ServerSocket(0, 0, loopback));
        http.mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        for (HttpServer server : new HttpServer[] {http.mServer, http.mTlsServer}) {
            server.createContext("/", http::dispatch);
            server.setExecutor(http.mExecutor);
            server.start();
        }
        http.mExecutor.execute(http::tunnel);
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(http.mTunnel.getLocalPort()));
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
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        mServer.stop(0);
        mTlsServer.stop(0);
        try {
            mTunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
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

    /** The stand-in certificate's key, made with keytool the first time. */
    private static SSLContext tlsContext() throws IOException {
        try {
            if (!KEY_STORE.exists()) {
                KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + HOSTS[0], "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                        "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(), "-storepass", PASSWORD)
                        .redirectErrorStream(true).start();
                String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed: " + out);
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                store.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Accepts the proxy's CONNECT requests until stop(). */
    private void tunnel() {
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                try {
                    mExecutor.execute(() -> connect(client));
                } catch (RejectedExecutionException stopped) {
                    close(client);
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the CONNECT request's head, answers it and pipes the bytes both ways to the HTTPS server. */
    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), mTlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0, b = 0; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Future<?> back = mExecutor.submit(() -> pipe(server, c));
            pipe(c, server);
            back.get();
        } catch (Exception ended) {
            // the client, the server or stop() ended the tunnel
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
            // the other side closed
        } finally {
            close(from);
            close(to); // so the other direction ends too
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
