package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One page of the user's favourites that changed on the server after a time stamp, oldest first
 * ("user/get-favorite-list"): last_timestamp, count, type, desc, dtype (10: jokes, else news).
 * The reply's last_timestamp is the stamp to ask after next time.
 */
public class NewsListRequest extends BaseRequest2 {
    /**
     * This keeps the asked stamp, so a reply without last_timestamp leaves the next request
     * starting from the same point.
     */
    private long lastTimeStamp;
    private LinkedList<PendingDocument> newsList;

    public NewsListRequest(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("user/get-favorite-list");
        apiName = "get-favorite-list";
    }

    public void configure(long lastTimeStamp, int count, String type, boolean desc, int dtype) {
        this.lastTimeStamp = lastTimeStamp;
        config.addParam("last_timestamp", lastTimeStamp);
        config.addParam("count", count);
        config.addParam("type", type);
        config.addParam("desc", desc);
        config.addParam("dtype", dtype);
    }

    @Override
    protected void onResponse(JSONObject json) {
        lastTimeStamp = json.optLong("last_timestamp", lastTimeStamp);
        JSONArray result = json.optJSONArray("result");
        // A reply without "result" leaves newsList null rather than empty, so callers must check.
        if (result != null) {
            newsList = new LinkedList<PendingDocument>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item != null) {
                    newsList.add(PendingDocument.parse(item));
                }
            }
        }
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public LinkedList<PendingDocument> getNewsList() {
        return newsList;
    }
}
