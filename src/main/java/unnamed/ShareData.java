package unnamed;

import java.io.Serializable;

/**
 * What is shared (extra "shareData" of the share picker and the Weibo edit screen): an article or
 * a joke from its list item, or a channel by its name. shareText, when set, is the whole prepared
 * text that replaces the title-and-link layout.
 */
public class ShareData implements Serializable {

    public String docId;
    public String title;
    public String summary;
    public String shareText;
    public String url;
    public String imageUrl;
    public String imagePath;
    public String date;
    public String source;
    /** Null for an article. */
    public ShareType shareType;

    /**
     * Copies the list item's fields. imagePath, shareText and shareType stay null, so the item is
     * shared as an article with the title-and-link layout.
     */
    public ShareData(NewsItem news) {
        docId = news.docId;
        title = news.title;
        summary = news.summary;
        url = news.url;
        imageUrl = news.imageUrl;
        date = news.date;
        source = news.source;
    }

    public ShareData(String channelName) {
        title = channelName;
        // The URL is built first because the prepared share text embeds it.
        url = ShareTextBuilder.getKeywordUrl(channelName);
        shareText = ShareTextBuilder.getFindMessage(channelName, url);
    }
}
