package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Posts a comment on a doc, or a reply to a comment; the reply's code is 0 when posted, 161 when
 * the content is rejected, 164 for a duplicate.
 */
public class CommentResult extends BaseRequest2 {
    private Comment comment;

    public CommentResult(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("comment/add-comment");
        config.setMethod("POST");
        apiName = "add-comment";
    }

    public void setParams(String docId, String text, String source) {
        config.addParam("docid", docId);
        // Comment text and source go URL-encoded; docid is sent as given.
        config.addParam("comment", encode(text));
        config.addParam("source", encode(source));
    }

    public void setReplyParams(String docId, String text, String replyId, String source) {
        setParams(docId, text, source);
        // A reply is the same post as a comment, plus reply_id.
        config.addParam("reply_id", replyId);
    }

    private static String encode(String value) {
        try {
            // A null text or source is sent as an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        // optJSONObject yields null when the reply has no "comment" object.
        comment = Comment.parse(json.optJSONObject("comment"));
    }

    /** The posted comment as the server stored it; null until a reply with one arrives. */
    public Comment getComment() {
        return comment;
    }
}
