package unnamed;

import org.json.JSONObject;

/**
 * One entry of a rank tab: type "article", "channel" or "url" with its value, and the title shown.
 */
public class RankCardItem {
    public String type;
    public String value;
    public String title;

    public static RankCardItem fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        RankCardItem item = new RankCardItem();
        // A missing key stays null, not empty. A JSON null value comes back as the string "null".
        item.type = jo.optString("type", null);
        item.value = jo.optString("value", null);
        item.title = jo.optString("title", null);
        return item;
    }
}
