/*
 * Keeps the activity's page state in step with its WebView. Each page start stores its URL in
 * pageUrl, only the first finished load sets pageLoaded and loadedUrl, and every finish hides the
 * progress bar if there is one.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.child.ui.settings.HuoDongActivity;

public class HuoDongWebViewClient extends WebViewClient {
    final HuoDongActivity activity;

    private String lastUrl = null;

    private long startTime = 0;

    public HuoDongWebViewClient(final HuoDongActivity huoDongActivity) {
        activity = huoDongActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load each link itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // SessionJsBridge checks pageUrl before giving out the session, so it must follow the page
        // that is now loading.
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Later loads leave loadedUrl as the first finished URL.
        if (!activity.pageLoaded) {
            activity.pageLoaded = true;
            activity.loadedUrl = url;
        }
        if (null != activity.progressBar) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
