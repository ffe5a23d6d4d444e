package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: the ads of config.json in the news lists (those with
 * "place": "feed", one after every third doc, cycling through the card templates) and the ad event
 * report (GET contents/ad-report: aid, eid, tid, template, ex, pn, event; time and url of a click;
 * cid and url of a landing-page link), which it keeps and counts.
 */
public class AdRoutes {

    /** Ad events in the order they came. */
    public final List<JSONObject> events = new ArrayList<>();

    static void register(BackendServer s) {
        AdRoutes r = new AdRoutes();
        s.route("contents/ad-report", r::report);
    }

    /** Keeps the event; replies how often this ad has had this event. */
    Object report(Request req) throws Exception {
        JSONObject e = new JSONObject();
        for (String key : new String[] {"aid", "eid", "tid", "template", "ex", "pn", "event", "time", "url", "cid"}) {
            if (req.param(key) != null) {
                e.put(key, req.param(key));
            }
        }
        if (!e.has("aid") || !e.has("event") && !e.has("cid")) {
            throw new BackendServer.Failure(1, "aid and event (or cid) needed");
        }
        int count = 0;
        synchronized (events) {
            events.add(e);
            for (JSONObject o : events) {
                if (o.optString("aid").equals(e.optString("aid")) && o.optString("event").equals(e.optString("event"))) {
                    count++;
                }
            }
        }
        return BackendServer.ok().put("count", count);
    }

    /**
     * The page with an ad after every third doc: docs are counted from the list's first (start),
     * so the ads keep their places across pages. Ads of another channel are left out.
     */
    static JSONArray withAds(Request req, JSONArray page, int start, String channelId) throws Exception {
        JSONArray all = req.store.config.optJSONArray("ads");
        List<JSONObject> ads = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject ad = all.getJSONObject(i);
            if ("feed".equals(ad.optString("place"))
                    && (!ad.has("channel_id") || ad.getString("channel_id").equals(channelId))) {
                ads.add(ad);
            }
        }
        if (ads.isEmpty()) {
            return page;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            out.put(page.get(i));
            int n = start + i + 1;
            if (n % 3 == 0) {
                out.put(adItem(req, ads.get((n / 3 - 1) % ads.size())));
            }
        }
        return out;
    }

    /** A list entry of an ad as NewsItem.parse reads it: ctype "advertisement" and the ad. */
    static JSONObject adItem(Request req, JSONObject ad) throws Exception {
        JSONObject a = new JSONObject(ad.toString());
        a.put("image", Store.imageUrl(req.origin, a.optString("image")));
        JSONArray urls = a.optJSONArray("image_urls");
        if (urls != null) {
            JSONArray full = new JSONArray();
            for (int i = 0; i < urls.length(); i++) {
                full.put(Store.imageUrl(req.origin, urls.getString(i)));
            }
            a.put("image_urls", full);
        }
        return new JSONObject().put("ctype", "advertisement").put("docid", "ad_" + a.optString("aid")).put("ad", a);
    }
}
