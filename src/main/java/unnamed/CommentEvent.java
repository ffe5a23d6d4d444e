package unnamed;

import android.net.Uri;

/**
 * Reports the like of a doc (contents/like-doc), which makes it a favourite: docid, channel_id,
 * dtype, source_type, from_push, word and log_meta; an unlike adds like=false.
 */
public class CommentEvent extends BaseRequest2 {

    public CommentEvent(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/like-doc");
        apiName = "like-doc";
    }

    public void setParams(String docId, String channelId, int dtype, int sourceType, boolean fromPush,
            String word, String logMeta) {
        config.addParam("docid", docId);
        // Optional params are left out when null rather than sent empty.
        if (channelId != null) {
            config.addParam("channel_id", channelId);
        }
        config.addParam("dtype", dtype);
        config.addParam("source_type", sourceType);
        config.addParam("from_push", fromPush);
        if (word != null) {
            // Free text is URI-encoded; ids, numbers and flags go as they are.
            config.addParam("word", Uri.encode(word));
        }
        if (logMeta != null) {
            config.addParam("log_meta", Uri.encode(logMeta));
        }
    }

    public void setLike(boolean like) {
        // Only an unlike adds a param; a like is the request without one.
        if (!like) {
            config.addParam("like", false);
        }
    }
}
