/*
 * Builds a delete-comment request whose docid and id parameters are set by one of two methods
 * before it is sent.
 */
package unnamed;

/**
 * Deletes one of the user's own comments or replies.
 */
public class DeleteCommentTask extends BaseRequest2 {

    public DeleteCommentTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("comment/delete-comment");
        apiName = "delete-comment";
    }

    public void deleteComment(String docId, String commentId) {
        config.addParam("docid", docId);
        config.addParam("comment_id", commentId);
    }

    public void deleteReply(String docId, String replyId) {
        // A reply id is sent under comment_id, so both deletions use the same endpoint and
        // parameter.
        deleteComment(docId, replyId);
    }
}
