package unnamed;

import org.json.JSONObject;

/**
 * Toggles the user's thumb up of an article: takes it back when the stored vote is already up.
 * The reply carries the article's new counts.
 */
public class ThumbUpRequest extends BaseRequest2 {

    public final String docId;
    /** True when the request takes the vote back. */
    public final boolean cancel;
    /**
     * -1 until a reply carrying the counts arrives.
     */
    public int upCount = -1;
    public int downCount = -1;

    public ThumbUpRequest(String docId, String sourceId, RequestCallback2 listener, RequestCallback parent) {
        this("contents/thumb-up", ThumbState.THUMB_UP, docId, sourceId, listener, parent);
    }

    protected ThumbUpRequest(String path, ThumbState vote, String docId, String sourceId,
            RequestCallback2 listener, RequestCallback parent) {
        super(listener, parent);
        this.docId = docId;
        // Read once at construction. For example, a stored THUMB_UP with vote THUMB_UP makes this
        // a cancel.
        cancel = CommentLikeStore.getThumbState(docId) == vote;
        config = new ApiConfig(path);
        apiName = path;
        config.addParam("docid", docId);
        // source_id is sent only when it is known.
        if (sourceId != null) {
            config.addParam("source_id", sourceId);
        }
        if (cancel) {
            // Without this flag the server sets the vote.
            config.addParam("cancel", "true");
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        upCount = json.optInt("up", -1);
        downCount = json.optInt("down", -1);
    }
}
