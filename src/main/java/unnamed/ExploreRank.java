/*
 * Parses one rank tab from JSON. A null object yields null, and a missing "items" array yields an
 * empty list. Entries that RankCardItem.fromJson rejects are skipped, and the rest keep their rank
 * order.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the explore rank card: its title and its entries in rank order.
 */
public class ExploreRank {
    public String title;
    public LinkedList<RankCardItem> items = new LinkedList<RankCardItem>();

    public static ExploreRank fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        ExploreRank rank = new ExploreRank();
        rank.title = jo.optString("title", null);
        JSONArray ja = jo.optJSONArray("items");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            RankCardItem item = RankCardItem.fromJson(ja.optJSONObject(i));
            if (item != null) {
                rank.items.add(item);
            }
        }
        return rank;
    }
}
