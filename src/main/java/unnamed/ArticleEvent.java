package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one article by docid ("contents/content"): the doc with its HTML content, related docs,
 * channels and hot comments. The reply's doc goes to getNewsList() with its whole JSON as
 * detailJson.
 */
public class ArticleEvent extends BaseRequest2 {

    private final LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();

    public ArticleEvent(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/content");
        apiName = "content";
    }

    public void setDocId(String docId) {
        config.addParam("docid", docId);
    }

    @Override
    protected void onResponse(JSONObject json) {
        JSONArray docs = json.optJSONArray("documents");
        if (docs == null) {
            return;
        }
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.optJSONObject(i);
            NewsItem item = NewsItem.parse(doc);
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
