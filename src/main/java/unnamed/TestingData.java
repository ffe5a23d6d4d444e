package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A quiz card of a news list (ctype "testing"), kept in NewsItem.channelData.
 */
public class TestingData extends BaseChannel {
    public int participantCount;
    public String title;
    public String summary;
    public String resultText;
    public String imageUrl;

    /** Reads description, title, summary, image, result_text, participant_count. */
    public static TestingData parse(JSONObject json) {
        TestingData data = new TestingData();
        // Base fields come first, then the quiz's own fields.
        fillFromJson(data, json);
        // optString gives "" rather than null for an absent key.
        data.title = json.optString("title");
        data.summary = json.optString("summary");
        data.imageUrl = json.optString("image");
        data.resultText = json.optString("result_text");
        // An absent count reads as 0.
        data.participantCount = json.optInt("participant_count");
        return data;
    }

    @Override
    public LinkedList<?> getItems() {
        // A quiz card has no sub-items.
        return null;
    }

    @Override
    public int getItemType() {
        // The item type is the card type filled in by the base fields.
        return cardType;
    }
}
