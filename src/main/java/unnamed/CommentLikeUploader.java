package unnamed;

/**
 * Sends a like of a comment (setCommentId) or of a doc (setDocId).
 */
public class CommentLikeUploader extends BaseRequest2 {

    /**
     * Starts as a comment like; setDocId switches it to a doc like.
     */
    public CommentLikeUploader(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("comment/like-comment");
        apiName = "like-comment";
    }

    public void setCommentId(String commentId) {
        config.addParam("comment_id", commentId);
    }

    public void setDocId(String docId) {
        // Switches both the path and the api name to the doc like, which sends docid instead of
        // comment_id.
        config.setPath("contents/like-doc");
        apiName = "like-doc";
        config.addParam("docid", docId);
    }
}
