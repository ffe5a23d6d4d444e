package unnamed;

import android.net.Uri;

/**
 * Tells the server the user does not want a doc (contents/dislike): docid, channel_id,
 * source_type, reason (the option picked, -1 from a list card), from_push, word and log_meta.
 * The server leaves the doc out of the user's lists.
 */
public class DislikeRequest extends BaseRequest2 {

    public DislikeRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/dislike");
        apiName = "dislike";
    }

    public void setParams(String docId, String channelId, int sourceType, int reason, boolean fromPush,
            String word, String logMeta) {
        config.addParam("docid", docId);
        // Optional params are left out when null.
        if (channelId != null) {
            config.addParam("channel_id", channelId);
        }
        config.addParam("source_type", sourceType);
        // -1 marks a dislike from a list card, where no option is picked.
        config.addParam("reason", reason);
        config.addParam("from_push", fromPush);
        if (word != null) {
            // Free text is URI-encoded; ids are sent as given.
            config.addParam("word", Uri.encode(word));
        }
        if (logMeta != null) {
            config.addParam("log_meta", Uri.encode(logMeta));
        }
    }
}
