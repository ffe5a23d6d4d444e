package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: the explore page (channel/explore-data, optional
 * channel_id of the channel the user came from), made from data/news.json and data/channels.json:
 * a header carousel (newest doc, the channel, a web page), three rank tabs (most liked and
 * commented docs, channels by subscribers, newest docs), a "header" card and a "category" card
 * (channel tags), two recommended channels the user has not subscribed with their newest docs
 * (the next two on every call) and all channels, subscribed ones flagged selected.
 */
public class ExploreRoutes {

    private int recommendStart = 0;

    static void register(BackendServer s) {
        ExploreRoutes r = new ExploreRoutes();
        s.route("channel/explore-data", r::exploreData);
    }

    Object exploreData(Request req) throws Exception {
        JSONObject reply = BackendServer.ok();
        synchronized (req.store) {
            List<JSONObject> docs = new ArrayList<>();
            for (JSONObject n : req.store.news) {
                if (n.has("docid") && "news".equals(n.optString("ctype", "news"))) {
                    docs.add(n);
                }
            }
            docs.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
            List<JSONObject> channels = new ArrayList<>();
            for (JSONObject c : req.store.channels) {
                if (!c.has("members")) {
                    channels.add(c);
                }
            }
            JSONObject current = req.store.channel(req.param("channel_id", ""));
            if (current == null || current.has("members")) {
                current = channels.isEmpty() ? null : channels.get(0);
            }

            JSONArray headers = new JSONArray();
            if (!docs.isEmpty()) {
                headers.put(docHeader(req, docs.get(0), "article", docs.get(0).optString("docid")));
            }
            if (current != null) {
                headers.put(new JSONObject().put("type", "channel").put("value", current.optString("channel_id"))
                        .put("prefix", current.optString("name")).put("title", current.optString("summary"))
                        .put("image", Store.imageUrl(req.origin, current.optString("image", "gray")))
                        .put("tip", "频道"));
            }
            if (docs.size() > 1) {
                headers.put(docHeader(req, docs.get(1), "url", docs.get(1).optString("url")));
            }
            reply.put("headers", headers);

            List<JSONObject> hot = new ArrayList<>(docs);
            hot.sort((a, b) -> score(req.store, b) - score(req.store, a));
            List<JSONObject> byBooks = new ArrayList<>(channels);
            byBooks.sort((a, b) -> Long.compare(number(b.optString("bookcount")), number(a.optString("bookcount"))));
            JSONArray ranks = new JSONArray();
            ranks.put(rank("热门文章", hot, "article"));
            ranks.put(rank("热门频道", byBooks, "channel"));
            ranks.put(rank("最新文章", docs, "article"));
            reply.put("ranks", ranks);

            JSONArray cards = new JSONArray();
            JSONArray cardHeaders = new JSONArray();
            for (int i = 2; i < Math.min(docs.size(), 4); i++) {
                cardHeaders.put(docHeader(req, docs.get(i), "article", docs.get(i).optString("docid")));
            }
            if (cardHeaders.length() > 0) {
                cards.put(new JSONObject().put("type", "header").put("headers", cardHeaders));
            }
            Map<String, JSONObject> tags = new LinkedHashMap<>();
            for (JSONObject c : channels) {
                String tag = c.optString("tag");
                if (!tag.isEmpty() && !tags.containsKey(tag)) {
                    tags.put(tag, new JSONObject().put("id", tag).put("name", tagName(tag))
                            .put("image", Store.imageUrl(req.origin, c.optString("image", "gray"))));
                }
            }
            if (!tags.isEmpty()) {
                cards.put(new JSONObject().put("type", "category").put("title", "分类")
                        .put("categories", new JSONArray(new ArrayList<>(tags.values()))));
            }
            reply.put("cards", cards);

            List<JSONObject> unsubscribed = new ArrayList<>();
            for (JSONObject c : channels) {
                if (req.user == null || !req.user.channels.contains(c.optString("channel_id"))) {
                    unsubscribed.add(c);
                }
            }
            JSONArray recommend = new JSONArray();
            for (int i = 0; i < Math.min(2, unsubscribed.size()); i++) {
                JSONObject c = unsubscribed.get((recommendStart + i) % unsubscribed.size());
                JSONArray news = new JSONArray();
                for (JSONObject n : docs) {
                    if (news.length() < 2 && c.optString("channel_id").equals(n.optString("channel_id"))) {
                        news.put(req.store.docForReply(n, req.origin, req.user));
                    }
                }
                recommend.put(new JSONObject().put("channel", ChannelRoutes.wire(req, c, false)).put("news", news));
            }
            recommendStart += 2;
            reply.put("recommend_channels", recommend);

            JSONArray list = new JSONArray();
            for (JSONObject c : channels) {
                list.put(ChannelRoutes.wire(req, c, req.user != null && req.user.channels.contains(c.optString("channel_id"))));
            }
            reply.put("channels", list);
        }
        return reply;
    }

    private static JSONObject docHeader(Request req, JSONObject doc, String type, String value) throws Exception {
        return new JSONObject().put("type", type).put("value", value).put("title", doc.optString("title"))
                .put("prefix", doc.optString("source"))
                .put("image", Store.imageUrl(req.origin, doc.optString("image", "gray")));
    }

    /** A rank tab of the first five: docs as articles by docid, channels by channel_id. */
    private static JSONObject rank(String title, List<JSONObject> entries, String type) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < Math.min(5, entries.size()); i++) {
            JSONObject e = entries.get(i);
            boolean doc = "article".equals(type);
            items.put(new JSONObject().put("type", type)
                    .put("value", e.optString(doc ? "docid" : "channel_id"))
                    .put("title", e.optString(doc ? "title" : "name")));
        }
        return new JSONObject().put("title", title).put("items", items);
    }

    private static int score(Store store, JSONObject doc) {
        String docid = doc.optString("docid");
        return store.set(store.likes, docid).size() + store.set(store.ups, docid).size() + store.commentCount(docid);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String tagName(String tag) {
        return "hot".equals(tag) ? "热门" : "recommend".equals(tag) ? "推荐" : tag;
    }
}
