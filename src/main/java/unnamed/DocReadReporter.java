package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * Reports which documents were read or shown (contents/read-doc): a doc read in a view, a
 * channel's list opened (from a push when push_type is set), or the docs a list showed.
 */
public class DocReadReporter extends BaseRequest2 {

    public DocReadReporter(RequestCallback2 callback) {
        super(callback, null);
        config = new ApiConfig("contents/read-doc");
        apiName = "read-doc";
    }

    /** A document read in a view ("newsContentView"...), with its list's log info. */
    public void setParams(String docId, String channelId, String view, Object logInfo) {
        config.addParam("docid", docId);
        if (channelId != null) {
            config.addParam("channel_id", channelId);
        }
        config.addParam("view", view);
        if (logInfo != null) {
            // The log info goes through toString, then URI encoding.
            config.addParam("log_meta", Uri.encode(logInfo.toString()));
        }
    }

    /** A channel's list opened, from a push when pushType is set. */
    public void setChannelInfo(String channelId, String pushType) {
        config.addParam("channel_id", channelId);
        // push_type is left out for a list opened without a push.
        if (pushType != null) {
            config.addParam("push_type", Uri.encode(pushType));
        }
    }

    /** The documents a list showed, up to the last one reached. */
    public void setDisplayedDocs(String lastEncodeId, HashSet<String> docIds) {
        // The last doc reached is sent apart from the set.
        config.addParam("last_docid", lastEncodeId);
        // A HashSet has no order, so {a, b} may go as "a,b" or "b,a".
        config.addParam("docids", TextUtils.join(",", docIds));
    }
}
