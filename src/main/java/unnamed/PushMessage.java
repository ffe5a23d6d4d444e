package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pushed doc or channel: the text shown, the doc or the channel (id and name) it opens and the
 * push id (rid) that acknowledges it. Payload: {"text": ..., "docid": ..., "rid": ...}, or
 * {"text": ..., "channelid": ..., "channelname": ..., "rid": ...}.
 */
public class PushMessage {
    public String text;
    public String docId;
    public String pushId;
    public String channelId;
    public String channelName;

    /** Null when the payload is not a JSON object. */
    public static PushMessage parse(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            PushMessage msg = new PushMessage();
            // Every field is read from either payload shape, so the keys of the other shape give
            // whatever JsonHelper.getString returns for a missing key.
            msg.text = JsonHelper.getString(json, "text");
            msg.docId = JsonHelper.getString(json, "docid");
            msg.pushId = JsonHelper.getString(json, "rid");
            msg.channelId = JsonHelper.getString(json, "channelid");
            msg.channelName = JsonHelper.getString(json, "channelname");
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The notification's id: the hash of docId, otherwise of pushId, otherwise 0. */
    public int getNotificationId() {
        if (docId != null) {
            // The same doc gives the same id, so a repeated push replaces its notification. For
            // example, "ab".hashCode() = 97*31+98 = 3105.
            return docId.hashCode();
        }
        // A channel push has no docid, so it falls back to the push id. With neither, all such
        // pushes share id 0 and replace each other.
        return pushId != null ? pushId.hashCode() : 0;
    }
}
