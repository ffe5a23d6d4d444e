package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A yes/no question of a news list (ctype "yes_no_question"), kept in NewsItem.channelData:
 * the question, its two answers and how many chose each.
 */
public class PkVoteInfo extends BaseChannel {
    public String title;
    public String summary;
    public String imageUrl;
    public String yesText;
    public String noText;
    public int yesCount;
    public int noCount;

    /** Reads description, title, summary, image, yes_text, no_text, yes_count, no_count. */
    public static PkVoteInfo parse(JSONObject json) {
        PkVoteInfo info = new PkVoteInfo();
        fillFromJson(info, json);
        // Missing texts read as "" and missing counts as 0.
        info.title = json.optString("title");
        info.summary = json.optString("summary");
        info.imageUrl = json.optString("image");
        info.yesText = json.optString("yes_text");
        info.noText = json.optString("no_text");
        info.yesCount = json.optInt("yes_count");
        info.noCount = json.optInt("no_count");
        return info;
    }

    @Override
    public LinkedList<?> getItems() {
        // A question has no sub-items: this returns null, not an empty list, so callers must
        // check.
        return null;
    }

    @Override
    public int getItemType() {
        return cardType;
    }
}
