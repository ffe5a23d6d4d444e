package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): comments on docs. A comment is
 * sent as {comment_id, docid, comment, userid, nickname, profile, like, is_like, date, reply_id,
 * reply_to}. A reply leaves a chat message (type 1) for the author of the comment replied to.
 * Lists hold top-level comments, each with the replies of its thread (oldest first) in "replies".
 * Codes: 161 empty or too long, 164 same comment twice, 165 comment deleted or unknown, 3 not yours.
 */
public class CommentRoutes {

    static void register(BackendServer s) {
        s.route("comment/get-comments", CommentRoutes::list);
        s.route("comment/get-comment", CommentRoutes::detail);
        s.route("comment/add-comment", CommentRoutes::add);
        s.route("comment/delete-comment", CommentRoutes::delete);
        s.route("comment/like-comment", CommentRoutes::like);
        s.route("comment/my-comments", CommentRoutes::mine);
    }

    static JSONObject wire(Store store, JSONObject c, Store.User viewer) throws Exception {
        JSONObject o = new JSONObject(c.toString());
        o.remove("deleted");
        o.put("like", likes(store, c).size());
        o.put("is_like", viewer != null && likes(store, c).contains(viewer.id));
        return o;
    }

    /** The top-level comment of c's thread. */
    private static JSONObject root(List<JSONObject> all, JSONObject c) throws Exception {
        for (String up = c.optString("reply_id"); !up.isEmpty(); up = c.optString("reply_id")) {
            JSONObject parent = null;
            for (JSONObject o : all) {
                if (o.getString("comment_id").equals(up)) {
                    parent = o;
                }
            }
            if (parent == null) {
                break;
            }
            c = parent;
        }
        return c;
    }

    /** head with the live replies of its thread, after the reply id cursor, at most count. */
    static JSONObject thread(Store store, List<JSONObject> all, JSONObject head, Store.User viewer,
            String cursor, int count) throws Exception {
        JSONArray replies = new JSONArray();
        boolean started = cursor == null || cursor.isEmpty();
        for (JSONObject c : all) {
            if (c != head && !c.optBoolean("deleted") && root(all, c) == head) {
                if (started && replies.length() < count) {
                    replies.put(wire(store, c, viewer));
                }
                started |= c.getString("comment_id").equals(cursor);
            }
        }
        return wire(store, head, viewer).put("replies", replies);
    }

    private static Set<Integer> likes(Store store, JSONObject c) {
        return store.set(store.commentLikes, c.optString("comment_id"));
    }

    /** docid; newest first after last_comment_id, count per page (30); hot_comments on page one. */
    static Object list(Request req) throws Exception {
        String docid = req.need("docid");
        String after = req.param("last_comment_id");
        int count = req.intParam("count", 30);
        JSONArray page = new JSONArray();
        JSONArray hot = new JSONArray();
        synchronized (req.store) {
            List<JSONObject> live = new ArrayList<>();
            List<JSONObject> all = req.store.commentsOf(docid);
            for (JSONObject c : all) {
                if (!c.optBoolean("deleted") && c.optString("reply_id").isEmpty()) {
                    live.add(0, c);
                }
            }
            boolean started = after == null || after.isEmpty();
            for (JSONObject c : live) {
                if (started && page.length() < count) {
                    page.put(thread(req.store, all, c, req.user, null, Integer.MAX_VALUE));
                }
                started |= c.getString("comment_id").equals(after);
            }
            if (after == null || after.isEmpty()) {
                live.sort((a, b) -> likes(req.store, b).size() - likes(req.store, a).size());
                for (int i = 0; i < live.size() && hot.length() < 3; i++) {
                    if (!likes(req.store, live.get(i)).isEmpty()) {
                        hot.put(thread(req.store, all, live.get(i), req.user, null, Integer.MAX_VALUE));
                    }
                }
            }
        }
        return BackendServer.ok().put("comments", page).put("hot_comments", hot).put("total", page.length());
    }

    /** docid, comment (text), optional reply_id. */
    static Object add(Request req) throws Exception {
        Store.User u = req.needUser();
        String docid = req.need("docid");
        String text = req.param("comment", "").trim();
        if (text.isEmpty() || text.length() > 500) {
            throw new BackendServer.Failure(161, "bad content");
        }
        synchronized (req.store) {
            List<JSONObject> all = req.store.commentsOf(docid);
            JSONObject target = null;
            String replyId = req.param("reply_id");
            for (JSONObject c : all) {
                if (c.getInt("userid") == u.id && c.getString("comment").equals(text) && !c.optBoolean("deleted")) {
                    throw new BackendServer.Failure(164, "duplicate");
                }
                if (c.getString("comment_id").equals(replyId)) {
                    target = c;
                }
            }
            if (replyId != null && !replyId.isEmpty() && (target == null || target.optBoolean("deleted"))) {
                throw new BackendServer.Failure(165, "comment deleted");
            }
            JSONObject c = new JSONObject()
                    .put("comment_id", String.valueOf(req.store.nextId()))
                    .put("docid", docid).put("comment", text)
                    .put("userid", u.id).put("nickname", u.nickname).put("profile", u.profileUrl)
                    .put("date", Store.now())
                    .put("reply_id", target == null ? "" : target.getString("comment_id"))
                    .put("reply_to", target == null ? "" : target.getString("nickname"));
            all.add(c);
            if (target != null) {
                Store.User author = req.store.userById(target.getInt("userid"));
                if (author != null && author != u) {
                    req.store.addMessage(author, 1, docid, c.getString("comment_id"), text, u);
                }
            }
            return BackendServer.ok().put("comment", wire(req.store, c, u));
        }
    }

    /** comment_id; the thread it belongs to, replies after cursor (a reply id), count per page (50). */
    static Object detail(Request req) throws Exception {
        synchronized (req.store) {
            JSONObject c = find(req, req.need("comment_id"));
            List<JSONObject> all = req.store.commentsOf(c.getString("docid"));
            return BackendServer.ok().put("comment", thread(req.store, all, root(all, c), req.user,
                    req.param("cursor"), req.intParam("count", 50)));
        }
    }

    private static JSONObject find(Request req, String id) throws Exception {
        for (List<JSONObject> list : req.store.comments.values()) {
            for (JSONObject c : list) {
                if (c.getString("comment_id").equals(id) && !c.optBoolean("deleted")) {
                    return c;
                }
            }
        }
        throw new BackendServer.Failure(165, "comment deleted");
    }

    static Object delete(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            JSONObject c = find(req, req.need("comment_id"));
            if (c.getInt("userid") != u.id) {
                throw new BackendServer.Failure(3, "not yours");
            }
            c.put("deleted", true);
        }
        return BackendServer.ok();
    }

    /** comment_id, like=false to take a like back. */
    static Object like(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            Set<Integer> likes = likes(req.store, find(req, req.need("comment_id")));
            if ("false".equals(req.param("like"))) {
                likes.remove(u.id);
            } else {
                likes.add(u.id);
            }
            return BackendServer.ok().put("like", likes.size());
        }
    }

    /** The signed-in user's comments, newest first, after cursor (a comment_id), count per page. */
    static Object mine(Request req) throws Exception {
        Store.User u = req.needUser();
        String cursor = req.param("cursor");
        int count = req.intParam("count", 50);
        List<JSONObject> own = new ArrayList<>();
        synchronized (req.store) {
            for (List<JSONObject> list : req.store.comments.values()) {
                for (JSONObject c : list) {
                    if (c.getInt("userid") == u.id && !c.optBoolean("deleted")) {
                        own.add(c);
                    }
                }
            }
            own.sort((a, b) -> Integer.parseInt(b.optString("comment_id")) - Integer.parseInt(a.optString("comment_id")));
            JSONArray page = new JSONArray();
            boolean started = cursor == null || cursor.isEmpty();
            for (JSONObject c : own) {
                if (started && page.length() < count) {
                    JSONObject doc = req.store.doc(c.getString("docid"));
                    page.put(wire(req.store, c, u).put("title", doc == null ? "" : doc.optString("title")));
                }
                started |= c.getString("comment_id").equals(cursor);
            }
            return BackendServer.ok().put("comments", page);
        }
    }
}
