package unnamed;

import java.io.Serializable;

/**
 * One splash screen: its image (imageUrl on the server, imagePath once downloaded), how often it
 * may show, and what a tap opens (actionType 0 = clickUrl, 1 = channel, 2 = news docId).
 */
public class SplashConfig implements Serializable {
    /**
     * Fixed so that stored configs still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** Returned instead of null when no splash is due; compared by identity. */
    public static final SplashConfig EMPTY = new SplashConfig();

    public long id;
    public String key;
    public String imageUrl;
    public String imagePath;
    public int actionType;
    public String clickUrl;
    /**
     * Defaults to 3 when the server omits it (see SplashConfigCallback).
     */
    public int maxShowCount;
    /** Milliseconds. */
    public long showInterval;
    public long adId;
    public String source;
    public String channelId;
    public String channelName;
    public String channelType;
    public String docId;

    /** The ad a tap on a link splash reports and opens. */
    public AdData toAdData() {
        // Only the ad id, click URL, image and source carry over. Other ad fields keep their
        // defaults.
        AdData ad = new AdData();
        ad.aid = adId;
        ad.url = clickUrl;
        ad.imageUrl = imageUrl;
        ad.source = source;
        return ad;
    }
}
