/*
 * Gives JavaScript in a page shown by a HuoDongActivity a log call and four actions: open an
 * article, open a channel, open a web link or start an app download. Each action method starts the
 * matching screen or download through the held activity. It then records a "clickActivity"
 * analytics event whose "type" names the action and whose "activityId" is the source string the
 * page passed in.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.settings.HuoDongActivity;

public class ActivityJsBridge {
    final HuoDongActivity activity;
    private ActivityJsBridge(HuoDongActivity activity) {
        this.activity = activity;
    }

    // The callback argument is not used.
    public ActivityJsBridge(HuoDongActivity activity, HuoDongBackCallback callback) {
        this(activity);
    }

    /**
     * Only methods with this annotation can be called from page scripts, and WebView runs them on
     * its own bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void printLog(String msg) {
        Log.w("js log", "web log:" + msg);
    }

    @JavascriptInterface
    public void doc(String docId, String source) {
        Log.v(HuoDongActivity.getLogTag(), "show houdong doc:" + docId);
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("source_type", 6);
        intent.putExtra("docid", docId);
        // The shared pending news item is reset to null before the launch, so only the docid extra
        // identifies the article to open.
        AppState.getInstance().pendingNews = null;

        activity.startActivity(intent);
        ContentValues values = new ContentValues();
        values.put("type", "doc");
        values.put("activityId", source);
        Analytics.logEvent(activity, "clickActivity", "activityPage", values);
    }

    @JavascriptInterface
    public void channel(String channelId, String channelName, String source) {
        Log.v(HuoDongActivity.getLogTag(), "show recommend Channel: \nchannelId="
                + channelId + "  channelname=" + channelName);
        activity.showChannel(channelId, channelName,source);
        ContentValues values = new ContentValues();
        values.put("type", "channel");
        values.put("activityId", source);
        Analytics.logEvent(activity, "clickActivity", "activityPage", values);
    }

    @JavascriptInterface
    public void link(String url, String source) {
        Log.v(HuoDongActivity.getLogTag(), "show source linkage:" + url);
        // An empty or null URL returns before any screen starts, so no analytics event is logged
        // for it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity,
                HipuWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        ContentValues values = new ContentValues();
        values.put("type", "link");
        values.put("activityId", source);
        Analytics.logEvent(activity, "clickActivity", "activityPage", values);
    }

    @JavascriptInterface
    public void apk(String url, String toastMsg, String activityId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The emptiness check above means Uri.parse never gets null; for a path ending in
        // /files/app.apk, the last path segment passed to the download is app.apk.
        Uri uri = Uri.parse(url);
        AdData ad = new AdData();
        ad.downloadUrl = url;
        AdTracker.startDownload(activity, ad, toastMsg, uri.getLastPathSegment(), true);
        ContentValues values = new ContentValues();
        values.put("type", "apk");
        values.put("activityId", activityId);
        Analytics.logEvent(activity, "clickActivity", "activityPage", values);
    }
}
