package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server (the hosts in ApiConfig and image.php): the news lists
 * from data/news.json, filtered by channel_id / source / word and paged by cstart (first index)
 * and cend (index after the last); images from data/*.png and uploads; in-article ads from
 * config.json. A doc the signed-in user disliked is left out of every list. Besides docs, a list
 * holds the blocks of data/news.json: a yes/no question (its counts plus the votes of
 * contents/vote), a quiz, a news group (the docs of its "docids") and recommended channels.
 */
public class FeedRoutes {

    private static final int PAGE = 30;

    static void register(BackendServer s) {
        s.route("channel/best-news", req -> list(req, null, null, null, false));
        s.route("channel/news-list-for-best-channel", req -> list(req, null, null, null, false));
        s.route("channel/news-list-for-hot-channel", req -> list(req, null, null, null, true));
        s.route("channel/news-list-for-channel", FeedRoutes::channelList);
        s.route("channel/news-list-for-source", req -> list(req, null, req.need("source"), null, false));
        s.route("channel/news-list-for-keyword", req -> list(req, req.param("channel_id"), null,
                req.param("display") != null ? req.param("display") : req.need("word_id"), false));
        s.route("channel/news-list-for-push", FeedRoutes::pushList);
        s.route("image.php", FeedRoutes::image);
        s.route("contents/recommend-ads", FeedRoutes::recommendAds);
        s.route("contents/vote", FeedRoutes::vote);
    }

    /** docid of a yes/no question, answer "yes" / "no"; one answer per user. Replies the counts. */
    static Object vote(Request req) throws Exception {
        Store.User u = req.needUser();
        synchronized (req.store) {
            JSONObject doc = req.store.doc(req.need("docid"));
            if (doc == null || !"yes_no_question".equals(doc.optString("ctype"))) {
                throw new BackendServer.Failure(1, "no question " + req.param("docid"));
            }
            String answer = req.need("answer");
            if (!"yes".equals(answer) && !"no".equals(answer)) {
                throw new BackendServer.Failure(1, "bad answer " + answer);
            }
            req.store.votes.computeIfAbsent(doc.getString("docid"), k -> new java.util.HashMap<>())
                    .put(u.id, "yes".equals(answer));
            JSONObject counted = withBlock(req, req.store.docForReply(doc, req.origin, u));
            return BackendServer.ok().put("yes_count", counted.getInt("yes_count"))
                    .put("no_count", counted.getInt("no_count"));
        }
    }

    /** Fills what a block entry carries beyond a doc: votes of a question, docs of a news group. */
    static JSONObject withBlock(Request req, JSONObject o) throws Exception {
        String ctype = o.optString("ctype");
        if ("yes_no_question".equals(ctype)) {
            java.util.Map<Integer, Boolean> votes = req.store.votes.get(o.optString("docid"));
            int yes = 0;
            for (Boolean v : votes == null ? new ArrayList<Boolean>() : votes.values()) {
                yes += v ? 1 : 0;
            }
            o.put("yes_count", o.optInt("yes_count") + yes);
            o.put("no_count", o.optInt("no_count") + (votes == null ? 0 : votes.size()) - yes);
        } else if ("newslist".equals(ctype)) {
            JSONArray docs = new JSONArray();
            JSONArray ids = o.optJSONArray("docids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject doc = req.store.doc(ids.getString(i));
                if (doc != null) {
                    docs.put(req.store.docForReply(doc, req.origin, req.user));
                }
            }
            o.put("docs", docs);
        }
        return o;
    }

    /**
     * channel_id of a data channel filters by channel; a keyword channel (made by add-channels)
     * and an id that is no channel (search mode) search by word.
     */
    static Object channelList(Request req) throws Exception {
        String id = req.need("channel_id");
        JSONObject channel = req.store.channel(id);
        if (channel == null) {
            return list(req, null, null, id, false);
        }
        if (channel.has("word")) {
            return list(req, null, null, channel.getString("word"), false);
        }
        return list(req, id, null, null, false);
    }

    static Object list(Request req, String channelId, String source, String word, boolean hot) throws Exception {
        List<JSONObject> docs = new ArrayList<>();
        JSONObject reply = BackendServer.ok();
        synchronized (req.store) {
            JSONObject channel = channelId == null ? null : req.store.channel(channelId);
            for (JSONObject n : req.store.news) {
                if (channel != null && !channelId.equals(n.optString("channel_id"))
                        && !ChannelRoutes.isMember(channel, n.optString("channel_id"))
                        || source != null && !source.equals(n.optString("source"))
                        || word != null && !(n.optString("title") + n.optString("summary")).contains(word)
                        || req.user != null && req.user.disliked.contains(n.optString("docid"))) {
                    continue;
                }
                docs.add(n);
            }
            // Newest first; the hot list puts the most liked and commented first.
            docs.sort((a, b) -> {
                if (hot) {
                    int d = score(req.store, b) - score(req.store, a);
                    if (d != 0) {
                        return d;
                    }
                }
                return b.optString("date").compareTo(a.optString("date"));
            });
            int start = Math.max(0, req.intParam("cstart", 0));
            int end = Math.min(docs.size(), Math.max(start, req.intParam("cend", start + PAGE)));
            JSONArray result = new JSONArray();
            for (int i = start; i < end; i++) {
                result.put(withBlock(req, req.store.docForReply(docs.get(i), req.origin, req.user)));
            }
            // On a refresh (refresh=0) the docs above the client's last seen one are new.
            int fresh = 0;
            if ("0".equals(req.param("refresh"))) {
                fresh = result.length();
                String last = req.param("last_docid");
                for (int i = 0; last != null && i < docs.size(); i++) {
                    if (last.equals(docs.get(i).optString("docid"))) {
                        fresh = Math.min(i, result.length());
                    }
                }
            }
            reply.put("total_count", docs.size());
            reply.put("fresh_count", fresh);
            if (channel != null) {
                reply.put("channel_name", channel.optString("name"));
                reply.put("channel_type", channel.optString("type"));
                reply.put("channel_image", Store.imageUrl(req.origin, channel.optString("image")));
            } else if (source != null || word != null) {
                reply.put("channel_name", source != null ? source : word);
            }
            if (!docs.isEmpty()) {
                reply.put("search_hint", "大家都在搜:" + docs.get(0).optString("title"));
            }
            // The picture channel's image grid has no ad cell: its list carries no feed ads.
            boolean noAds = "true".equals(req.param("offline"))
                    || channel != null && "picture".equals(channel.optString("type"));
            reply.put("result", noAds ? result : AdRoutes.withAds(req, result, start, channelId));
            // The offline fetcher reads code 41 as "no news".
            if (result.length() == 0 && "true".equals(req.param("offline"))) {
                reply.put("code", 41);
            }
        }
        return reply;
    }

    /** The docs this server pushed, the latest push first, paged by cstart/cend. */
    static Object pushList(Request req) throws Exception {
        JSONArray result = new JSONArray();
        synchronized (req.store) {
            List<String> ids = req.store.pushed;
            int start = Math.max(0, req.intParam("cstart", 0));
            int end = Math.min(ids.size(), Math.max(start, req.intParam("cend", start + PAGE)));
            for (int i = start; i < end; i++) {
                JSONObject doc = req.store.doc(ids.get(ids.size() - 1 - i));
                if (doc != null) {
                    result.put(req.store.docForReply(doc, req.origin, req.user));
                }
            }
            return BackendServer.ok().put("total_count", ids.size()).put("result", result);
        }
    }

    private static int score(Store store, JSONObject doc) {
        String docid = doc.optString("docid");
        return store.set(store.likes, docid).size() + store.set(store.ups, docid).size() + store.commentCount(docid);
    }

    /**
     * url is an image name or one of this server's image URLs (the app wraps them in the proxy
     * form image.php?type=...&url=<url>&net=..., with <url> encoded): the name after the last "url=".
     * Unknown names get a placeholder chosen by the name, so every picture shows.
     */
    static Object image(Request req) throws Exception {
        String name = req.param("url", "");
        int i = name.lastIndexOf("url=");
        if (i >= 0) {
            name = name.substring(i + 4);
        }
        synchronized (req.store) {
            byte[] png = req.store.images.get(name);
            if (png == null) {
                String[] names = {"red", "blue", "green", "orange", "purple", "gray"};
                png = req.store.images.get(names[Math.abs(name.hashCode() % names.length)]);
            }
            return png;
        }
    }

    /** Ads of config.json for the doc's channel (an ad without channel_id goes with every doc). */
    static Object recommendAds(Request req) throws Exception {
        JSONObject doc = req.store.doc(req.param("docid", ""));
        String channelId = doc == null ? "" : doc.optString("channel_id");
        JSONArray all = req.store.config.optJSONArray("ads");
        JSONArray ads = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject ad = new JSONObject(all.getJSONObject(i).toString());
            if (!"feed".equals(ad.optString("place"))
                    && (!ad.has("channel_id") || ad.getString("channel_id").equals(channelId))) {
                ad.put("image", Store.imageUrl(req.origin, ad.optString("image")));
                ads.put(ad);
            }
        }
        return BackendServer.ok().put("ads", ads);
    }
}
