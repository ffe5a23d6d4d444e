/*
 * Backend request to "channel/category-channels". The constructor sets the endpoint and an
 * optional category id. onResponse parses the reply into the category list, the channel list
 * (through ChannelListRequest.parseChannels) and the category id, which the getters return after
 * the response.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel categories and the channels of one of them (the first when no id is given); the
 * reply's "category_id" names the category the "channels" belong to.
 */
public class CategoryChannelRequest extends BaseRequest2 {

    /**
     * Filled only by onResponse; it stays empty before the reply or when "categories" is absent.
     */
    private List<CategoryChannel> categories = new LinkedList<CategoryChannel>();
    /**
     * Stays null until a reply has been parsed.
     */
    private LinkedList<Channel> channels = null;
    private String categoryId = null;

    public CategoryChannelRequest(RequestCallback2 callback, String categoryId) {
        super(callback, null);
        config = new ApiConfig("channel/category-channels");
        apiName = "category-channels";
        if (categoryId != null) {
            // The id is passed through ChannelListRequest.encode before it is sent; with no id, no
            // parameter is sent.
            config.addParam("category_id", ChannelListRequest.encode(categoryId));
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("categories");
        // A missing "categories" array leaves the list empty, and entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                CategoryChannel category = new CategoryChannel();
                // The null fallback leaves absent fields null rather than empty strings.
                category.id = item.optString("id", null);
                category.name = item.optString("name", null);
                category.imageUrl = item.optString("image", null);
                categories.add(category);
            }
        }
        channels = ChannelListRequest.parseChannels(json);
        // Taken from the reply rather than the request, so it is set even when no id was asked
        // for.
        categoryId = json.optString("category_id", null);
    }

    public List<CategoryChannel> getCategories() {
        return categories;
    }

    public LinkedList<Channel> getChannels() {
        return channels;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
