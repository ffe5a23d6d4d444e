package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the full articles of docs for offline reading, one "contents/content" call each, on the
 * caller's (worker) thread: each article becomes a NewsItem whose json holds the article with its
 * content and counts, and the reply is kept in a file, which ArticleEvent reads when the server
 * cannot be reached.
 */
public class ArticleStatusFetcher extends ApiRequest {
    private static final String TAG = ArticleStatusFetcher.class.getSimpleName();

    /**
     * Null until a request() finishes; a failed run leaves the previous result.
     */
    private LinkedList<NewsItem> result = null;
    private NewsItem fetched;

    /** False when a call got no answer; ids that are null are skipped. */
    public boolean request(String[] docIds) {
        LinkedList<NewsItem> items = new LinkedList<NewsItem>();
        for (String docId : docIds) {
            if (docId == null) {
                continue;
            }
            // Reset for each id, so a reply that did not parse cannot reuse the previous doc.
            fetched = null;
            if (!execute(ApiConfig.getBaseUrl() + "contents/content?docid=" + docId)) {
                // Stops at the first call with no answer; articles fetched before stay on disk,
                // but result is left unchanged.
                return false;
            }
            if (fetched != null) {
                items.add(fetched);
            }
        }
        result = items;
        return true;
    }

    public LinkedList<NewsItem> getResult() {
        return result;
    }

    @Override
    protected void parseResponse(JSONObject json) {
        JSONArray docs = json.optJSONArray("documents");
        JSONObject doc = docs == null ? null : docs.optJSONObject(0);
        // A non-zero code or no document: nothing is kept and the id is skipped without failing
        // the run.
        if (json.optInt("code", 0) != 0 || doc == null) {
            return;
        }
        NewsItem item = NewsItem.parse(doc);
        if (item == null) {
            return;
        }
        item.detailJson = doc.toString();
        // The whole reply is kept, not just the doc, because ArticleEvent's onResponse expects the
        // "documents" array.
        save(item.docId, json.toString());
        fetched = item;
    }

    private static File fileOf(String docId) {
        // Named by the hash of the id, so any id gives a valid file name.
        return new File(CacheUtils.getDataPath() + "/offline", HashUtil.hash(docId));
    }

    private static void save(String docId, String reply) {
        File file = fileOf(docId);
        // The "offline" folder may not exist before the first save.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(reply.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger2.error(TAG, "article " + docId + " not kept: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The "contents/content" reply kept for a doc, or null when there is none. */
    public static JSONObject loadArticle(String docId) {
        File file = fileOf(docId);
        if (docId == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                bytes.write(buf, 0, len);
            }
            // A corrupt or unreadable file gives null, like a missing one, so ArticleEvent passes
            // on its original error.
            return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            Logger2.error(TAG, "kept article " + docId + " not read: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
