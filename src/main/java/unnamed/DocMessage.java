package unnamed;

import org.json.JSONObject;

/**
 * A message about a doc; opening it shows the doc at its comments.
 */
public class DocMessage extends Message2 {
    public String docId;

    @Override
    public int getType() {
        // Fixed at 2 for every doc message.
        return 2;
    }

    @Override
    public void parse(JSONObject json) {
        // The common fields are parsed first, then the doc id.
        super.parse(json);
        docId = JsonHelper.getString(json, "docid");
    }
}
