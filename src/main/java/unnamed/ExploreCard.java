/*
 * Builds one card from its JSON object. A missing "headers" or "categories" array leaves that list
 * empty rather than null. Entries that are not JSON objects are skipped, and the remaining entries
 * keep their server order.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card of the explore page: type "header" is a carousel of headers whose images are kept as
 * files, type "category" a list of channel categories.
 */
public class ExploreCard {
    public String type;
    public String title;
    public LinkedList<ExploreHeader> headers = new LinkedList<ExploreHeader>();
    public LinkedList<CategoryChannel> categories = new LinkedList<CategoryChannel>();

    public static ExploreCard fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        ExploreCard card = new ExploreCard();
        // The null fallback leaves absent keys as null rather than as empty strings.
        card.type = jo.optString("type", null);
        card.title = jo.optString("title", null);
        JSONArray ja = jo.optJSONArray("headers");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            // A header without a "type" comes back as null and is dropped.
            ExploreHeader header = ExploreHeader.fromJson(ja.optJSONObject(i));
            if (header != null) {
                card.headers.add(header);
            }
        }
        ja = jo.optJSONArray("categories");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            JSONObject c = ja.optJSONObject(i);
            if (c != null) {
                // Categories are read here directly, and the server's "image" key fills imageUrl.
                CategoryChannel category = new CategoryChannel();
                category.id = c.optString("id", null);
                category.name = c.optString("name", null);
                category.imageUrl = c.optString("image", null);
                card.categories.add(category);
            }
        }
        return card;
    }
}
