package unnamed;

/**
 * Toggles the user's thumb down of an article: takes it back when the stored vote is already
 * down.
 */
public class ThumbDownRequest extends ThumbUpRequest {

    public ThumbDownRequest(String docId, String sourceId, RequestCallback2 listener, RequestCallback parent) {
        // Shares the up request's logic. Only the path and the vote compared differ.
        super("contents/thumb-down", ThumbState.THUMB_DOWN, docId, sourceId, listener, parent);
    }
}
