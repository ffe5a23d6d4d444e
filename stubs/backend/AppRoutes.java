package backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): app-level routes, i.e. A/B
 * bucket, client version, splash config, app-open log, debug log upload and push token binding.
 */
public class AppRoutes {

    static void register(BackendServer s) {
        s.route("config/abtest", AppRoutes::abtest);
        s.route("config/client-version", AppRoutes::clientVersion);
        s.route("proxy/open-app-log", AppRoutes::openAppLog);
        s.route("push/binding-token-for-android", AppRoutes::bindToken);
        s.route("push/ping-for-android", AppRoutes::ping);
        s.route("config/splash-config", AppRoutes::splashConfig);
        s.route("proxy/upload-log", AppRoutes::uploadLog);
    }

    /** The splash screens of config.json ("splash", none in the data): ad_source, ad_preload. */
    static Object splashConfig(Request req) throws Exception {
        JSONArray splash = req.store.config.optJSONArray("splash");
        return BackendServer.ok().put("splash", splash == null ? new JSONArray() : splash);
    }

    /** deviceid -> a stable bucket among config.json's abtest_buckets. */
    static Object abtest(Request req) throws Exception {
        int buckets = Math.max(1, req.store.config.optInt("abtest_buckets", 10));
        int bucket = Math.abs(req.param("deviceid", "").hashCode() % buckets);
        return BackendServer.ok().put("bucket_id", bucket).put("smart_prefetch", bucket < buckets / 2 ? 1 : 0);
    }

    /** A gzipped debug log as the body: kept unpacked in logs; a body that is no gzip fails (500). */
    static Object uploadLog(Request req) throws Exception {
        String log = new String(new GZIPInputStream(new ByteArrayInputStream(req.body)).readAllBytes(), StandardCharsets.UTF_8);
        synchronized (req.store) {
            req.store.logs.add(log);
        }
        return BackendServer.ok();
    }

    static Object clientVersion(Request req) throws Exception {
        JSONObject latest = req.store.config.getJSONObject("latest_version");
        return BackendServer.ok().put("result", new JSONObject().put("latest_version", latest));
    }

    /** Server time (systime, in seconds) and counters for the client: a newer version (than cv), messages not fetched yet, feedback replies. */
    static Object openAppLog(Request req) throws Exception {
        String latest = req.store.config.getJSONObject("latest_version").optString("version");
        String cv = req.param("cv");
        int messages = 0;
        int replies = 0;
        synchronized (req.store) {
            if (req.user != null) {
                messages = MessageRoutes.unread(req.user);
                for (JSONObject f : req.user.feedback) {
                    replies += f.optInt("type") >= 2 ? 1 : 0;
                }
            }
        }
        return BackendServer.ok()
                .put("systime", System.currentTimeMillis() / 1000)
                .put("client", new JSONObject().put("num", cv != null && newer(latest, cv) ? 1 : 0))
                .put("activity", new JSONObject().put("num", 0).put("name", ""))
                .put("message", new JSONObject().put("num", messages))
                .put("feedback", new JSONObject().put("num", replies))
                .put("splash", new JSONObject().put("num", splashCount(req)));
    }

    private static int splashCount(Request req) {
        JSONArray splash = req.store.config.optJSONArray("splash");
        return splash == null ? 0 : splash.length();
    }

    /** True when dotted version a ("1.2.0") is above b; parts that are no numbers count as 0. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Moves the binding from old_token to new_token; replies the topics the device listens to. */
    static Object bindToken(Request req) throws Exception {
        String token = req.need("new_token");
        JSONObject binding = new JSONObject()
                .put("enable", req.intParam("enable", 1))
                .put("sound", req.intParam("sound", 1))
                .put("time_zone", req.intParam("time_zone", 0))
                .put("push_level", req.longParam("push_level", 0))
                .put("userid", req.user == null ? 0 : req.user.id);
        synchronized (req.store) {
            String old = req.param("old_token");
            if (old != null && !old.equals(token)) {
                req.store.pushBindings.remove(old);
            }
            req.store.pushBindings.put(token, binding);
        }
        JSONArray topics = new JSONArray().put("child").put("android");
        if (binding.getInt("enable") == 1) {
            topics.put("news");
        }
        if (req.user != null) {
            topics.put("user_" + req.user.id);
        }
        return BackendServer.ok().put("topics", topics);
    }

    static Object ping(Request req) throws Exception {
        req.need("rid");
        return BackendServer.ok();
    }
}
