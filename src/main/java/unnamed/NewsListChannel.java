package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of news of one channel inside a news list (ctype "newslist"), kept in
 * NewsItem.channelData: the group's title, the channel it comes from and its docs.
 */
public class NewsListChannel extends BaseChannel {
    public String groupTitle;
    public String channelId;
    public String channelName;
    public String channelDescription;
    private final LinkedList<NewsItem> newsItems = new LinkedList<NewsItem>();

    /** Reads description, group_title, channel_id, channel_name, channel_description and the docs of "docs". */
    public static NewsListChannel parse(JSONObject json) {
        NewsListChannel channel = new NewsListChannel();
        fillFromJson(channel, json);
        // Unlike NewsItem's fields, optString here gives "" for a missing key, never null.
        channel.groupTitle = json.optString("group_title");
        channel.channelId = json.optString("channel_id");
        channel.channelName = json.optString("channel_name");
        channel.channelDescription = json.optString("channel_description");
        JSONArray docs = json.optJSONArray("docs");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            // Entries that are not objects, and kinds NewsItem.parse drops, are left out of the
            // group.
            NewsItem item = NewsItem.parse(docs.optJSONObject(i));
            if (item != null) {
                channel.newsItems.add(item);
            }
        }
        return channel;
    }

    public LinkedList<NewsItem> getNewsItems() {
        return newsItems;
    }

    @Override
    public LinkedList<?> getItems() {
        return newsItems;
    }

    @Override
    public int getItemType() {
        return cardType;
    }
}
