package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pushed doc: the text shown, the doc it opens and the push id (rid) that acknowledges it.
 * Payload: {"text": ..., "docid": ..., "rid": ...}.
 */
public class PushMessage {
    public String text;
    public String docId;
    public String pushId;

    /** Null when the payload is not a JSON object. */
    public static PushMessage parse(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            PushMessage msg = new PushMessage();
            msg.text = JsonHelper.getString(json, "text");
            msg.docId = JsonHelper.getString(json, "docid");
            msg.pushId = JsonHelper.getString(json, "rid");
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The notification's id: the hash of docId, otherwise of pushId, otherwise 0. */
    public int getNotificationId() {
        if (docId != null) {
            return docId.hashCode();
        }
        return pushId != null ? pushId.hashCode() : 0;
    }
}
