package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): what a user does to a doc, i.e.
 * like (a liked doc is one of the user's favourites), thumb up/down, dislike (hides the doc from
 * the user's lists), read reports, the favourites' sync list, and the current counts of docs.
 */
public class DocRoutes {

    static void register(BackendServer s) {
        s.route("contents/like-doc", DocRoutes::like);
        s.route("contents/thumb-up", req -> mark(req, req.store.ups));
        s.route("contents/thumb-down", req -> mark(req, req.store.downs));
        s.route("contents/dislike", DocRoutes::dislike);
        s.route("contents/read-doc", DocRoutes::read);
        s.route("contents/article-status", DocRoutes::status);
        s.route("user/get-favorite-list", DocRoutes::favorites);
    }

    private static JSONObject doc(Request req) {
        JSONObject doc = req.store.doc(req.need("docid"));
        if (doc == null) {
            throw new BackendServer.Failure(1, "no doc " + req.param("docid"));
        }
        return doc;
    }

    /** docid; cancel=true (or like=false) takes the mark back. Replies the doc's counts. */
    static Object mark(Request req, Map<String, Set<Integer>> marks) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            JSONObject doc = doc(req);
            Set<Integer> set = req.store.set(marks, doc.getString("docid"));
            if ("true".equals(req.param("cancel")) || "false".equals(req.param("like"))) {
                set.remove(u.id);
            } else {
                set.add(u.id);
            }
            JSONObject counts = req.store.docForReply(doc, req.origin, u);
            return BackendServer.ok().put("like", counts.getInt("like")).put("up", counts.getInt("up"))
                    .put("down", counts.getInt("down"));
        }
    }

    static Object dislike(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            u.disliked.add(doc(req).getString("docid"));
        }
        return BackendServer.ok();
    }

    /** A read report: a doc read in a view, a channel opened, or the docs a list showed; kept in reads. */
    static Object read(Request req) throws Exception {
        JSONObject read = new JSONObject().put("userid", req.user == null ? 0 : req.user.id);
        for (String key : new String[] {"docid", "channel_id", "view", "log_meta", "push_type", "last_docid", "docids"}) {
            read.putOpt(key, req.param(key));
        }
        synchronized (req.store) {
            req.store.reads.add(read);
        }
        return BackendServer.ok();
    }

    /** docids (comma-separated): each known doc with its current counts, in the order asked. */
    static Object status(Request req) throws Exception {
        JSONArray result = new JSONArray();
        synchronized (req.store) {
            for (String id : req.listParam("docids")) {
                JSONObject doc = req.store.doc(id);
                if (doc != null) {
                    result.put(req.store.docForReply(doc, req.origin, req.user));
                }
            }
        }
        return BackendServer.ok().put("result", result);
    }

    /** A like (see mark) puts the doc into the user's favourites, an unlike takes it out. */
    static Object like(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            Object reply = mark(req, req.store.likes);
            String docid = doc(req).getString("docid");
            if (req.store.set(req.store.likes, docid).contains(u.id)) {
                u.removedFavorites.remove(docid);
                u.favorites.remove(docid);
                u.favorites.put(docid, stamp());
            } else if (u.favorites.remove(docid) != null) {
                u.removedFavorites.put(docid, stamp());
            }
            return reply;
        }
    }

    /** Distinct increasing stamps, so that a sync by last_timestamp never skips one. */
    private static long lastStamp;

    private static synchronized long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    /**
     * Favourites changed after last_timestamp, oldest first, at most count, only dtype (10 = jokes,
     * else the other docs) when given. A deleted one comes with "attachment": "deleted".
     * last_timestamp in the reply is the stamp of the last one sent.
     */
    static Object favorites(Request req) throws Exception {
        Store.User u = req.needUser();
        long after = req.longParam("last_timestamp", 0);
        int count = req.intParam("count", 100);
        int dtype = req.intParam("dtype", -1);
        List<Object[]> changes = new ArrayList<>();
        synchronized (req.store) {
            for (Map.Entry<String, Long> e : u.favorites.entrySet()) {
                changes.add(new Object[] {e.getValue(), e.getKey(), false});
            }
            // A first sync (0) has nothing to delete.
            for (Map.Entry<String, Long> e : u.removedFavorites.entrySet()) {
                if (after > 0) {
                    changes.add(new Object[] {e.getValue(), e.getKey(), true});
                }
            }
            changes.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            JSONArray result = new JSONArray();
            long last = after;
            for (Object[] c : changes) {
                JSONObject doc = req.store.doc((String) c[1]);
                long time = (Long) c[0];
                if (time <= after || result.length() >= count || doc == null
                        || dtype >= 0 && (doc.optInt("dtype") == 10) != (dtype == 10)) {
                    continue;
                }
                JSONObject o = req.store.docForReply(doc, req.origin, u).put("createTime", String.valueOf(time));
                if ((Boolean) c[2]) {
                    o.put("attachment", "deleted");
                }
                result.put(o);
                last = time;
            }
            return BackendServer.ok().put("result", result).put("last_timestamp", last);
        }
    }
}
