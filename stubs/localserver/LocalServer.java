package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in, on loopback, for the app's outside HTTP servers: the review-prompt config service
 * (POST /goodReputationGui/findJson answers with the JSON of the data file review.json beside
 * this class) and the speed test's download file (GET /speedtest.bin streams FILE_SIZE bytes).
 */
public class LocalServer {
    public static final String REVIEW_JSON = "stubs/localserver/review.json";
    public static final int FILE_SIZE = 4 * 1024 * 1024;

    private final HttpServer server;

    private LocalServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1 at port (0 picks a free one). */
    public static LocalServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/goodReputationGui/findJson", LocalServer::review);
        server.createContext("/speedtest.bin", LocalServer::download);
        server.start();
        return new LocalServer(server);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void review(HttpExchange exchange) throws IOException {
        byte[] body = Files.readAllBytes(Paths.get(REVIEW_JSON));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void download(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, FILE_SIZE);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < FILE_SIZE; sent += chunk.length) {
                out.write(chunk, 0, Math.min(chunk.length, FILE_SIZE - sent));
            }
        }
    }
}
