package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebJsBridge
{
  final HipuWebViewActivity activity;

  public WebJsBridge(HipuWebViewActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void close()
  {
    this.activity.finish();
  }

  @JavascriptInterface
  public String getSid()
  {
    // Only a page of the app's own server gets the session.
    if (!ApiConfig.isServerUrl(this.activity.pageUrl))
      return null;
    String sid = AppState.getInstance().getCookie();
    if (sid != null)
    {
      // strip the cookie name, leaving only the session value
      if (sid.startsWith("JSESSIONID="))
        sid = sid.substring("JSESSIONID=".length());
    }
    return sid;
  }

  @JavascriptInterface
  public void shareWithContentWithUrl(String title, String content, String url, String imageUrl)
  {
    this.activity.runOnUiThread(new ShareContentRunnable(this, title, content, url, imageUrl));
  }
}
