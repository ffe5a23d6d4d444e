package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebJsBridge
{
  final HipuWebViewActivity activity;

  public WebJsBridge(HipuWebViewActivity paramHipuWebViewActivity)
  {
    this.activity = paramHipuWebViewActivity;
  }

  @JavascriptInterface
  public void close()
  {
    this.activity.finish();
  }

  /**
   * Strips a leading JSESSIONID= from the stored cookie, e.g. "JSESSIONID=abc" gives "abc". Other
   * cookies are returned as is; null stays null.
   */
  @JavascriptInterface
  public String getSid()
  {
    String str1 = AppState.getInstance().getCookie();
    if (str1 != null)
    {
      // strip the cookie name, leaving only the session value
      if (str1.startsWith("JSESSIONID="))
        str1 = str1.substring("JSESSIONID=".length());
    }
    else
      str1 = null;
    return str1;
  }

  /**
   * Sharing runs on the UI thread because bridge calls arrive on a background thread.
   */
  @JavascriptInterface
  public void shareWithContentWithUrl(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.activity.runOnUiThread(new ShareContentRunnable(this, paramString1, paramString2, paramString3, paramString4));
  }
}
