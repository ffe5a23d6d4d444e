package unnamed;

import java.util.HashSet;

/**
 * Reports which documents were read or shown. There is no reading-report service, so send()
 * writes the report to the statistics log (see Analytics) and tells the callback nothing.
 */
public class DocReadReporter {
    private String docId;
    private String channelId;
    private String view;
    private Object logInfo;
    private String pushType;
    private String lastEncodeId;
    private HashSet<String> displayedDocIds;

    public DocReadReporter(RequestCallback2 callback) {
    }

    /** A document read in a view ("newsContentView"...), with its list's log info. */
    public void setParams(String docId, String channelId, String view, Object logInfo) {
        this.docId = docId;
        this.channelId = channelId;
        this.view = view;
        this.logInfo = logInfo;
    }

    /** A channel's list opened, from a push when pushType is set. */
    public void setChannelInfo(String channelId, String pushType) {
        this.channelId = channelId;
        this.pushType = pushType;
    }

    /** The documents a list showed, up to the last one reached. */
    public void setDisplayedDocs(String lastEncodeId, HashSet<String> docIds) {
        this.lastEncodeId = lastEncodeId;
        this.displayedDocIds = docIds;
    }

    public void send() {
        Analytics.logEvent(null, "docRead", view, "docId=" + docId + " channelId=" + channelId
                + " pushType=" + pushType + " logInfo=" + logInfo + " last=" + lastEncodeId
                + " shown=" + displayedDocIds);
    }
}
