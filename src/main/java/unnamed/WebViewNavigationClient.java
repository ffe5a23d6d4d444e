package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebViewNavigationClient extends WebViewClient
{
  final HipuWebViewActivity activity;
  private long lastDownloadTime = 0L;
  private String lastUrl = null;

  public WebViewNavigationClient(HipuWebViewActivity paramHipuWebViewActivity)
  {
    this.activity = paramHipuWebViewActivity;
  }

  private boolean isApkUrl(String paramString)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      int j = paramString.lastIndexOf('/');
      if (j != -1)
      {
        String str = paramString.substring(j, paramString.length());
        if ((str != null) && (str.contains(".apk")))
          bool = true;
      }
    }
    return bool;
  }

  public void onPageFinished(WebView paramWebView, String paramString)
  {
    HipuWebViewActivity.updateNavButtons(this.activity);
    if (!this.activity.loaded)
    {
      this.activity.loaded = true;
      this.activity.url = paramString;
    }
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Logger2.debug(HipuWebViewActivity.getTag(), "Checking url:" + paramString);
    if (!TextUtils.isEmpty(paramString))
    {
      if (this.activity.card != null)
      {
        String str = paramString.toLowerCase();
        if ((!str.startsWith("http://")) && (!str.startsWith("https://")))
        {
          // non-web schemes are handed to other apps
          try
          {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(paramString));
            this.activity.startActivity(localIntent);
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            Logger2.error(HipuWebViewActivity.getTag(), "Activity not found.");
          }
        }
        else if (isApkUrl(paramString))
        {
          long l = System.currentTimeMillis();
          if (l - this.lastDownloadTime >= 2000L)
          {
            this.lastDownloadTime = l;
            this.activity.card.downloadUrl = paramString;
            String str1 = AdTracker.getApkName(paramString);
            AdTracker.startDownload(this.activity, this.activity.card, str1, str1 + ".apk", true);
            Logger2.debug(HipuWebViewActivity.getTag(), "Start download " + this.activity.card.downloadUrl);
          }
        }
        else
        {
          AdTracker.trackLink(this.activity.card, this.activity.cid, paramString);
          paramWebView.loadUrl(paramString, this.activity.headers);
        }
      }
      else
        paramWebView.loadUrl(paramString, this.activity.headers);
    }
    return true;
  }
}
