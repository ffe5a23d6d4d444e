package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.content.SlideViewActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows one article's HTML content in its WebView, in the article template (font size of the
 * settings, night colours), and hands the page's script calls (NewsWebJsBridge, "container") to
 * the article screen: images open the slide viewer, GIFs the GIF player, links the browser.
 */
public class NewsContentFragment {

    public static final String TAG = "NewsContentFragment";

    /** Page of an article: style (font size, text and background colour), content, script. */
    static final String HTML_TEMPLATE = "<html><head><meta charset=\"utf-8\"/>"
            + "<meta name=\"viewport\" content=\"width=device-width\"/>"
            + "<style>body{font-size:%dpx;color:%s;background:%s;margin:12px;line-height:1.6}"
            + "img{max-width:100%%;display:block;margin:8px auto}.meta{font-size:12px;color:#888}</style>"
            + "</head><body>%s<script>"
            + "var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].setAttribute('data-i',i);"
            + "imgs[i].onclick=function(){if(/\\.gif\\b/i.test(this.src)){container.gif(this.src,this.width,this.height);}"
            + "else{container.image(this.src,parseInt(this.getAttribute('data-i')));}};}"
            + "var links=document.getElementsByTagName('a');"
            + "for(var j=0;j<links.length;j++){links[j].onclick=function(){container.link(this.href);return false;};}"
            + "window.onload=function(){container.loadFinished(0);};"
            + "</script></body></html>";

    NewsActivity activity;
    NewsItem newsData;
    View contentView;
    boolean loaded;
    long loadStartTime;
    long loadDuration;
    NewsContentRecyclerView scrollController;
    private final WebView webView;
    /**
     * The data last loaded: bind skips a repeat of it, and release clears it.
     */
    private WebViewData shown;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public NewsContentFragment(WebView webView) {
        this.webView = webView;
        contentView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered as "container", the name the page script calls (image, gif, link,
        // loadFinished).
        webView.addJavascriptInterface(new NewsWebJsBridge(this), "container");
    }

    /** Shows data's article, unless this page shows it already. */
    public void bind(NewsActivity activity, NewsContentRecyclerView list, WebViewData data) {
        this.activity = activity;
        scrollController = list;
        activity.contentController = this;
        // With shown null, equals is false, so a first or released page always loads.
        if (data.equals(shown)) {
            return;
        }
        // Set before load, which reads its htmlTemplate.
        shown = data;
        newsData = data.newsData;
        load();
    }

    private void load() {
        if (newsData == null) {
            return;
        }
        String content = "";
        try {
            if (!TextUtils.isEmpty(newsData.detailJson)) {
                // detailJson's "content" is the article's HTML; empty or bad detail leaves an
                // empty body.
                content = new JSONObject(newsData.detailJson).optString("content");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "bad article: " + e);
        }
        boolean night = HipuApplication.getInstance().nightMode;
        // Template order: font size in px, text colour, background colour, body; content goes in
        // as an argument, so % signs in it are not read as format codes.
        String html = String.format(shown.htmlTemplate, (int) HipuApplication.getInstance().getTextSizeForFont(),
                night ? "#9a9a9a" : "#222222", night ? "#1e1e1e" : "#ffffff", content);
        // Reset on each load, so a refresh is timed from its own start.
        loaded = false;
        loadStartTime = System.currentTimeMillis();
        // The API base URL lets the article's relative links and images resolve against the
        // server.
        webView.loadDataWithBaseURL(ApiConfig.getBaseUrl(), html, "text/html", "utf-8", null);
        scrollController.onContentLoaded();
    }

    /** Shows the article again, e.g. in a new font size. */
    public void refresh() {
        load();
    }

    /** Stops the page; the next bind loads its article from the start. */
    public void release() {
        webView.stopLoading();
        // Clearing shown makes the next bind reload even the same data.
        shown = null;
    }

    /** A channel (or keyword, when channelId is empty) the article recommends. */
    public void onRecommendChannel(String channelId, String name) {
        Channel channel = new Channel();
        channel.id = channelId;
        channel.name = name;
        if (TextUtils.isEmpty(channelId)) {
            // An empty id means a keyword: the name is searched, and the list opens in mode 3
            // instead of 0.
            channel.type = "keyword";
        }
        ContentListActivity.start(activity, channel, TextUtils.isEmpty(channelId) ? 3 : 0);
    }

    /** Opens the article's images in the slide viewer at the image tapped. */
    static void openSlideView(NewsContentFragment fragment, String url, int index) {
        ArrayList<String> urls = new ArrayList<String>();
        // The article's image list comes first, else its one cover image.
        if (fragment.newsData != null && !fragment.newsData.imageUrls.isEmpty()) {
            urls.addAll(fragment.newsData.imageUrls);
        } else if (fragment.newsData != null && !TextUtils.isEmpty(fragment.newsData.imageUrl)) {
            urls.add(fragment.newsData.imageUrl);
        }
        // The page's index counts the page's images, so an image not in the list is shown alone at
        // index 0.
        if (!urls.contains(url)) {
            urls.clear();
            urls.add(url);
            index = 0;
        }
        Intent intent = new Intent(fragment.activity, SlideViewActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("index", index);
        fragment.activity.startActivity(intent);
    }

    static void printLog(NewsContentFragment fragment, String log) {
        Logger2.debug(TAG, "page: " + log);
    }
}
