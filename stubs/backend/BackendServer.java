package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig, the upload hosts and the image.php
 * hosts): a small HTTP server on 127.0.0.1 and a free port. Paths are those the app builds after
 * its base URL (".../Website/"), e.g. "channel/best-news"; "/Website/x" and "/x" reach the same
 * route. Replies are JSON with "status" ("success"/"failed") and "code" (0 = ok) beside the
 * payload, with HTTP 200 (404 for a path with no route, 500 when a route breaks); a route may
 * instead return PNG bytes.
 *
 * Use: {@code BackendServer s = new BackendServer(); int port = s.start(); ... s.stop();}
 * and point ApiConfig at {@link #getBaseUrl()}. A route is one method registered by path with
 * {@link #route(String, Route)}; each area has its class with a static register(BackendServer).
 */
public class BackendServer {

    /** One endpoint: returns a JSONObject reply (see {@link #ok()}) or the bytes of a PNG or GIF. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a route to answer {"status":"failed","code":code,"reason":reason}. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    /** Reads its data from stubs/backend/data (or the folder in the system property backend.data). */
    public BackendServer() {
        this(new File(System.getProperty("backend.data", "stubs/backend/data")));
    }

    public BackendServer(File dataDir) {
        store = new Store(dataDir);
        AppRoutes.register(this);
        AccountRoutes.register(this);
        FeedRoutes.register(this);
        ChannelRoutes.register(this);
        CommentRoutes.register(this);
        DocRoutes.register(this);
        ArticleRoutes.register(this);
        MessageRoutes.register(this);
        GuideRoutes.register(this);
        SettingsRoutes.register(this);
        ExploreRoutes.register(this);
        AdRoutes.register(this);
    }

    /** Registers a route under the path the app builds after ".../Website/", e.g. "user/login". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 and a free port; returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's ApiConfig is pointed at: "http://127.0.0.1:port/Website/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/Website/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        try {
            o.put("status", "success");
            o.put("code", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static JSONObject fail(int code, String reason) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", "failed");
            o.put("code", code);
            o.put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Website/")) {
                path = path.substring("/Website/".length());
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Route route = routes.get(path);
            Object reply;
            int status = 200;
            if (route == null) {
                status = 404;
                reply = fail(404, "no route " + path);
            } else {
                try {
                    reply = route.handle(new Request(store, ex, path));
                } catch (Failure f) {
                    reply = fail(f.code, f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = fail(500, String.valueOf(e));
                }
            }
            byte[] body;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                ex.getResponseHeaders().set("Content-Type", body.length > 2 && body[0] == 'G' && body[1] == 'I' ? "image/gif" : "image/png");
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }
}
