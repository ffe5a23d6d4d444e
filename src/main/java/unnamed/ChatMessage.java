package unnamed;

import org.json.JSONObject;

/**
 * A reply to one of the user's comments: the reply's comment id and the doc it is under.
 */
public class ChatMessage extends Message2 {
    public String commentId;
    public String commentDocId;

    @Override
    public int getType() {
        // Every comment reply has the fixed type 1.
        return 1;
    }

    @Override
    public void parse(JSONObject json) {
        // Base fields first, then the reply's own keys.
        super.parse(json);
        commentId = JsonHelper.getString(json, "comment_id");
        commentDocId = JsonHelper.getString(json, "docid");
    }
}
