package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One page of a doc's comments (newest first, after a comment id) with its hot comments.
 */
public class CommentsRequest extends BaseRequest2 {
    private ArrayList<Comment> comments;
    private ArrayList<Comment> hotComments;

    public CommentsRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("comment/get-comments");
        apiName = "get-comments";
    }

    /** A null lastCommentId asks for the first page. */
    public void load(String docId, String lastCommentId, int count) {
        config.addParam("docid", docId);
        // The param is left out rather than sent empty, so a null id asks for the first page.
        if (lastCommentId != null) {
            config.addParam("last_comment_id", lastCommentId);
        }
        config.addParam("count", count);
    }

    @Override
    protected void onResponse(JSONObject json) {
        // optJSONArray yields null for a missing array, and parseList gets it as is.
        comments = Comment.parseList(json.optJSONArray("comments"));
        hotComments = Comment.parseList(json.optJSONArray("hot_comments"));
    }

    /**
     * Null until a reply has been parsed; the same holds for the hot comments.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public ArrayList<Comment> getHotComments() {
        return hotComments;
    }
}
