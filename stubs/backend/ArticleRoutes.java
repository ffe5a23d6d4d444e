package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig): one article by docid, with its
 * HTML content (built from the doc's summary and images), related docs of its channel, channels to
 * follow and the hot comments shown under it. Thumb up/down counts are DocRoutes'.
 */
public class ArticleRoutes {

    static void register(BackendServer s) {
        s.route("contents/content", ArticleRoutes::content);
    }

    /** docid: {"documents":[doc + content, related_docs, bottom_channels, bottom_comments]}. */
    static Object content(Request req) throws Exception {
        String docid = req.need("docid");
        synchronized (req.store) {
            JSONObject doc = req.store.doc(docid);
            if (doc == null) {
                throw new BackendServer.Failure(1, "no doc " + docid);
            }
            JSONObject o = req.store.docForReply(doc, req.origin, req.user);
            o.put("content", html(o));
            JSONArray related = new JSONArray();
            for (JSONObject n : req.store.news) {
                if (related.length() < 3 && !docid.equals(n.optString("docid"))
                        && n.optString("channel_id").equals(doc.optString("channel_id"))) {
                    related.put(req.store.docForReply(n, req.origin, req.user));
                }
            }
            o.put("related_docs", related);
            JSONArray channels = new JSONArray();
            for (JSONObject c : req.store.channels) {
                if (channels.length() < 2) {
                    JSONObject ch = new JSONObject(c.toString()).put("id", c.optString("channel_id"));
                    if (c.has("image")) {
                        ch.put("image", Store.imageUrl(req.origin, c.getString("image")));
                    }
                    channels.put(ch);
                }
            }
            o.put("bottom_channels", channels);
            List<JSONObject> liked = new ArrayList<>();
            for (JSONObject c : req.store.commentsOf(docid)) {
                if (!c.optBoolean("deleted") && !req.store.set(req.store.commentLikes, c.optString("comment_id")).isEmpty()) {
                    liked.add(c);
                }
            }
            liked.sort((a, b) -> req.store.set(req.store.commentLikes, b.optString("comment_id")).size()
                    - req.store.set(req.store.commentLikes, a.optString("comment_id")).size());
            JSONArray hot = new JSONArray();
            for (JSONObject c : liked) {
                hot.put(CommentRoutes.wire(req.store, c, req.user));
            }
            o.put("bottom_comments", hot);
            return BackendServer.ok().put("documents", new JSONArray().put(o));
        }
    }

    /** The article body: its summary as paragraphs, each of its images after the first one. */
    private static String html(JSONObject o) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>").append(escape(o.optString("title"))).append("</h2>");
        sb.append("<p class=\"meta\">").append(escape(o.optString("source"))).append(' ')
                .append(escape(o.optString("date"))).append("</p>");
        List<String> images = new ArrayList<>();
        JSONArray urls = o.optJSONArray("image_urls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                images.add(urls.optString(i));
            }
        } else if (o.has("image")) {
            images.add(o.optString("image"));
        }
        String[] parts = o.optString("summary").split("。");
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].trim().isEmpty()) {
                sb.append("<p>").append(escape(parts[i])).append("。</p>");
            }
            if (i < images.size()) {
                sb.append("<img src=\"").append(escape(images.get(i))).append("\"/>");
            }
        }
        for (int i = parts.length; i < images.size(); i++) {
            sb.append("<img src=\"").append(escape(images.get(i))).append("\"/>");
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
