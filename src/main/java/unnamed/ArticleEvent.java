/*
 * Asks the server for one article and turns each object in the reply's documents array into a
 * NewsItem that carries its own JSON. sendRequest tries the server first. On a request failure it
 * reads the stored copy by docid, sets a success status of 0 and parses that copy the same way.
 * With no stored copy, the original failure is rethrown.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one article by docid ("contents/content"): the doc with its HTML content, related docs,
 * channels and hot comments. The reply's doc goes to getNewsList() with its whole JSON as
 * detailJson. A doc that the offline download fetched opens without the server.
 */
public class ArticleEvent extends BaseRequest2 {

    private final LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();
    private String docId;

    public ArticleEvent(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/content");
        apiName = "content";
    }

    public void setDocId(String docId) {
        // Must be called before dispatch: the id is kept for the offline fallback and added as the
        // docid parameter.
        this.docId = docId;
        config.addParam("docid", docId);
    }

    /** With no answer from the server, the copy that the offline download kept is read. */
    @Override
    public void sendRequest() throws RequestException {
        try {
            super.sendRequest();
        } catch (RequestException e) {
            JSONObject stored = ArticleStatusFetcher.loadArticle(docId);
            if (stored == null) {
                throw e;
            }
            apiResult = new ErrorResponse2(0, null, null);
            onResponse(stored);
        }
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray docs = json.optJSONArray("documents");
        // A reply without documents leaves the list empty and is not treated as an error.
        if (docs == null) {
            return;
        }
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.optJSONObject(i);
            NewsItem item = NewsItem.parse(doc);
            // Docs that NewsItem.parse rejects are skipped.
            if (item != null) {
                item.detailJson = doc.toString();
                newsList.add(item);
            }
        }
    }

    public LinkedList<NewsItem> getNewsList() {
        return newsList;
    }
}
