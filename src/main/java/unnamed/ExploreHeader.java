package unnamed;

import org.json.JSONObject;

/**
 * One page of the explore header carousel: type "article" (value = docid), "channel" (value =
 * channel id, prefix = its name) or "url" (value = the address).
 */
public class ExploreHeader {
    public String type;
    public String value;
    public String prefix;
    public String title;
    public String imageUrl;
    public String tip;

    /** Null for a null object or an entry without a type. */
    public static ExploreHeader fromJson(JSONObject jo) {
        // An entry without a type key yields null, so the card drops it.
        if (jo == null || jo.optString("type", null) == null) {
            return null;
        }
        ExploreHeader h = new ExploreHeader();
        // The type is known to be present here, so no fallback is given.
        h.type = jo.optString("type");
        h.value = jo.optString("value", null);
        h.prefix = jo.optString("prefix", null);
        h.title = jo.optString("title", null);
        h.imageUrl = jo.optString("image", null);
        h.tip = jo.optString("tip", null);
        return h;
    }
}
