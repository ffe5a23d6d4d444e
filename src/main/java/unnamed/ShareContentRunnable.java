/*
 * Builds a NewsItem from the page's title, url and image, wraps it in a ShareData marked WEB_SHARE
 * with the page's content as the prepared text, and opens the share picker from the bridge's
 * activity.
 */
package unnamed;

/**
 * Opens the share picker for the web page that asked for it through the JS bridge.
 */
public class ShareContentRunnable implements Runnable {

    final WebJsBridge bridge;
    final String title;
    final String content;
    final String url;
    final String imageUrl;

    ShareContentRunnable(WebJsBridge bridge, String title, String content, String url, String imageUrl) {
        this.bridge = bridge;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // The NewsItem only feeds the ShareData constructor; its docId, summary, date and source
        // stay unset.
        NewsItem page = new NewsItem();
        page.title = title;
        page.url = url;
        page.imageUrl = imageUrl;
        ShareData shareData = new ShareData(page);
        shareData.shareText = content;
        shareData.shareType = ShareType.WEB_SHARE;
        ShareHelper.launchShare(bridge.activity, shareData);
    }
}
