package unnamed;

import org.json.JSONObject;

/**
 * One comment with a page of its replies (after cursor, a reply id); code 165 when the comment was
 * deleted.
 */
public class CommentFetchTask extends BaseRequest2 {
    private Comment comment;

    public CommentFetchTask(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("comment/get-comment");
        apiName = "get-comment";
    }

    public void setParams(String commentId, int count, String cursor) {
        config.addParam("comment_id", commentId);
        config.addParam("count", count);
        // Without a cursor the request asks for the first page of replies.
        if (cursor != null) {
            config.addParam("cursor", cursor);
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        // A reply with no "comment" object leaves the comment null.
        comment = Comment.parse(json.optJSONObject("comment"));
    }

    /** The comment, its replies in replies; null when the reply had none. */
    public Comment getComment() {
        return comment;
    }
}
