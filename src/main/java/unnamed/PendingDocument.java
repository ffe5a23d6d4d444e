/*
 * Holds one favourite's fields, copied from a server JSON object by parse, with no further logic.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A favourite as the sync pages it from the server, before it is written to the local tables; one
 * with an attachment is a deletion notice.
 */
public class PendingDocument {
    public String docId;
    public String title;
    public String date;
    public String source;
    public String imageUrl;
    public String url;
    public String summary;
    public String createTime;
    public String attachment;
    public int commentCount;
    public int likeCount;
    public int mediaType;
    public int displayType;
    public boolean liked;

    /**
     * String fields go through JsonHelper.getString. Numbers default to 0 and liked defaults to
     * false, so {"docid":"a"} gives counts of 0 and liked false.
     */
    public static PendingDocument parse(JSONObject json) {
        PendingDocument doc = new PendingDocument();
        doc.docId = JsonHelper.getString(json, "docid");
        doc.title = JsonHelper.getString(json, "title");
        doc.date = JsonHelper.getString(json, "date");
        doc.source = JsonHelper.getString(json, "source");
        doc.imageUrl = JsonHelper.getString(json, "image");
        doc.url = JsonHelper.getString(json, "url");
        doc.summary = JsonHelper.getString(json, "summary");
        doc.createTime = JsonHelper.getString(json, "createTime");
        doc.attachment = JsonHelper.getString(json, "attachment");
        doc.commentCount = json.optInt("comment_count", 0);
        // The like count is read from the key "like", and the display type from "dtype".
        doc.likeCount = json.optInt("like", 0);
        doc.mediaType = json.optInt("mtype", 0);
        doc.displayType = json.optInt("dtype", 0);
        doc.liked = json.optBoolean("is_like", false);
        return doc;
    }
}
