package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's version server (not part of the app): POST /api/version answers the latest
 * version it holds as JSON {versionCode, versionName, url}, and the url serves that version's apk.
 */
public class VersionServer {

    private final HttpServer server;

    public VersionServer(final int versionCode, final String versionName, final byte[] apk) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/version", exchange -> reply(exchange, ("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"" + versionName + "\",\"url\":\"" + url() + "recorder.apk\"}")
                .getBytes(StandardCharsets.UTF_8)));
        server.createContext("/recorder.apk", exchange -> reply(exchange, apk));
        server.start();
    }

    /**
     * The server's root; HttpUtil's base URL is this plus "api/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
