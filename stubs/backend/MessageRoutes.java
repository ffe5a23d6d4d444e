package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): the signed-in user's messages
 * (type 1 comment replies, 2 about a doc: {id, type, docid, title, content, date, userid,
 * nickname, profile, comment_id}) and notifications (type 0: {msgid, content, url, date}), the
 * feedback chat and the activity page. A feedback entry is {msgid, userid, nickname, profile, text,
 * image, date, type}: type 0 text and 1 image from the user, 2 text and 3 image replies of the team
 * (added by reply()).
 */
public class MessageRoutes {

    static void register(BackendServer s) {
        s.route("message/get-message", MessageRoutes::getMessages);
        s.route("message/clear-message", MessageRoutes::clear);
        s.route("proxy/feedback", MessageRoutes::proxyFeedback);
        s.route("feedback/send-feedback", MessageRoutes::sendFeedback);
        s.route("feedback/upload-screenshot", MessageRoutes::uploadScreenshot);
        s.route("feedback/get-feedback", MessageRoutes::getFeedback);
        s.route("activity/page", MessageRoutes::activityPage);
    }

    /** Messages after last_msgid and notifications after last_ntfid, newest first. */
    static Object getMessages(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            JSONArray messages = newer(u.messages, "id", req.longParam("last_msgid", 0));
            JSONArray notifications = newer(u.notifications, "msgid", req.longParam("last_ntfid", 0));
            u.seenId = Math.max(u.seenId, Math.max(lastId(u.messages, "id"), lastId(u.notifications, "msgid")));
            return BackendServer.ok().put("messages", messages).put("notifications", notifications);
        }
    }

    /** How many messages and notifications the user has not fetched yet. */
    static int unread(Store.User u) {
        return newer(u.messages, "id", u.seenId).length() + newer(u.notifications, "msgid", u.seenId).length();
    }

    private static long lastId(List<JSONObject> list, String key) {
        return list.isEmpty() ? 0 : Long.parseLong(list.get(list.size() - 1).optString(key));
    }

    private static JSONArray newer(List<JSONObject> list, String key, long after) {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (Long.parseLong(list.get(i).optString(key)) > after) {
                out.put(list.get(i));
            }
        }
        return out;
    }

    /** type 0 clears the messages, 1 the notifications. */
    static Object clear(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            (req.intParam("type", 0) == 1 ? u.notifications : u.messages).clear();
        }
        return BackendServer.ok();
    }

    /** Form body: feedback, username (contact), userid, docid?, channel_id?, source, appid. */
    static Object proxyFeedback(Request req) throws Exception {
        JSONObject entry = new JSONObject().put("feedback", req.need("feedback"))
                .put("username", req.param("username", "")).put("userid", req.param("userid", ""))
                .put("docid", req.param("docid", "")).put("channel_id", req.param("channel_id", ""))
                .put("source", req.param("source", "")).put("date", Store.now());
        synchronized (req.store) {
            req.store.feedbackLog.add(entry);
        }
        return BackendServer.ok();
    }

    private static JSONObject feedback(Request req, Store.User u, String text, String image, int type) throws Exception {
        JSONObject f = new JSONObject().put("msgid", String.valueOf(req.store.nextId()))
                .put("userid", String.valueOf(u.id)).put("nickname", u.nickname).put("profile", u.profileUrl)
                .put("text", text).put("image", image).put("date", Store.now()).put("type", type);
        u.feedback.add(f);
        req.store.feedbackLog.add(f);
        return f;
    }

    /** A reply of the team in the user's feedback chat: a text, or an image URL when image is set. */
    public static void reply(Store store, Store.User u, String text, String image) throws Exception {
        synchronized (store) {
            boolean isImage = image != null && !image.isEmpty();
            u.feedback.add(new JSONObject().put("msgid", String.valueOf(store.nextId())).put("userid", "0")
                    .put("nickname", "客服").put("profile", "").put("text", isImage ? "" : text)
                    .put("image", isImage ? image : "").put("date", Store.now()).put("type", isImage ? 3 : 2));
        }
    }

    /** text (the feedback chat's text message). */
    static Object sendFeedback(Request req) throws Exception {
        Store.User u = req.needUser();
        String text = req.need("text");
        synchronized (req.store) {
            return BackendServer.ok().put("feedback", feedback(req, u, text, "", 0));
        }
    }

    /** Multipart: "clientInfo" (JSON text) and the file "pic". */
    static Object uploadScreenshot(Request req) throws Exception {
        Store.User u = req.needUser();
        byte[] pic = req.files.get("pic");
        if (pic == null || pic.length == 0) {
            throw new BackendServer.Failure(1, "missing pic");
        }
        synchronized (req.store) {
            String name = "feedback_" + u.id + "_" + req.store.nextId();
            req.store.images.put(name, pic);
            return BackendServer.ok().put("feedback", feedback(req, u, "", Store.imageUrl(req.origin, name), 1));
        }
    }

    static Object getFeedback(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            return BackendServer.ok().put("feedbacks", new JSONArray(u.feedback));
        }
    }

    /**
     * The activity (event) page: the first docs and channels of the data as actions of the app's
     * "container" bridge, and the session the app hands to the page through "session".
     */
    static Object activityPage(Request req) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动</title>"
                + "</head><body><h3>活动</h3><p id=\"sid\"></p><ul>");
        synchronized (req.store) {
            for (int i = 0; i < 3 && i < req.store.news.size(); i++) {
                JSONObject n = req.store.news.get(i);
                html.append("<li><a href=\"javascript:container.doc('").append(js(n.optString("docid")))
                        .append("','act1')\">").append(esc(n.optString("title"))).append("</a></li>");
            }
            for (int i = 0; i < 2 && i < req.store.channels.size(); i++) {
                JSONObject c = req.store.channels.get(i);
                html.append("<li><a href=\"javascript:container.channel('").append(js(c.optString("channel_id")))
                        .append("','").append(js(c.optString("name"))).append("','act1')\">")
                        .append(esc(c.optString("name"))).append("</a></li>");
            }
        }
        html.append("</ul><script>var sid = window.session ? session.getSid() : null;"
                + "document.getElementById('sid').textContent = sid ? '已登录' : '未登录';"
                + "if (window.container) { container.printLog('activity page ' + (sid ? 'with' : 'without') + ' sid'); }"
                + "</script></body></html>");
        return html.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
    }
}
