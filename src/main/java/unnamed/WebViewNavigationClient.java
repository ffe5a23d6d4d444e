/*
 * Steers navigation for the hosting web view activity by recording each starting page's URL,
 * refreshing navigation buttons when a page finishes and saving the first finished URL. It also
 * decides how each requested URL is handled. When the activity has a card, non-web schemes go to
 * an external app, URLs whose last path segment contains ".apk" start a throttled download, and
 * other links are tracked before loading. Without a card, every URL loads with the activity's
 * headers.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebViewNavigationClient extends WebViewClient
{
  final HipuWebViewActivity activity;
  /**
   * Time of the last started download, used to ignore repeats within 2000 ms; for example, a
   * second click 1500 ms later is dropped.
   */
  private long lastDownloadTime = 0L;
  private String lastUrl = null;

  public WebViewNavigationClient(HipuWebViewActivity activity)
  {
    this.activity = activity;
  }

  private boolean isApkUrl(String url)
  {
    boolean isApk = false;
    if (!TextUtils.isEmpty(url))
    {
      int slashIndex = url.lastIndexOf('/');
      if (slashIndex != -1)
      {
        String lastSegment = url.substring(slashIndex, url.length());
        if ((lastSegment != null) && (lastSegment.contains(".apk")))
          isApk = true;
      }
    }
    return isApk;
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.activity.pageUrl = url;
  }

  public void onPageFinished(WebView view, String url)
  {
    HipuWebViewActivity.updateNavButtons(this.activity);
    // Only the first finished page is stored in url, so later navigation leaves it unchanged.
    if (!this.activity.loaded)
    {
      this.activity.loaded = true;
      this.activity.url = url;
    }
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Logger2.debug(HipuWebViewActivity.getTag(), "Checking url:" + url);
    if (!TextUtils.isEmpty(url))
    {
      if (this.activity.card != null)
      {
        String lowerUrl = url.toLowerCase();
        if ((!lowerUrl.startsWith("http://")) && (!lowerUrl.startsWith("https://")))
        {
          // non-web schemes are handed to other apps
          try
          {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
          }
          catch (ActivityNotFoundException e)
          {
            Logger2.error(HipuWebViewActivity.getTag(), "Activity not found.");
          }
        }
        else if (isApkUrl(url))
        {
          long now = System.currentTimeMillis();
          if (now - this.lastDownloadTime >= 2000L)
          {
            this.lastDownloadTime = now;
            this.activity.card.downloadUrl = url;
            String apkName = AdTracker.getApkName(url);
            AdTracker.startDownload(this.activity, this.activity.card, apkName, apkName + ".apk", true);
            Logger2.debug(HipuWebViewActivity.getTag(), "Start download " + this.activity.card.downloadUrl);
          }
        }
        else
        {
          AdTracker.trackLink(this.activity.card, this.activity.cid, url);
          view.loadUrl(url, this.activity.headers);
        }
      }
      else
        view.loadUrl(url, this.activity.headers);
    }
    // Returning true for every URL keeps the WebView from loading it by itself, so each load
    // happens through the explicit loadUrl calls above.
    return true;
  }
}
