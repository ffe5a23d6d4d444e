package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebLogJsInterface
{
  final HipuWebViewActivity activity;

  public WebLogJsInterface(HipuWebViewActivity paramHipuWebViewActivity)
  {
    this.activity = paramHipuWebViewActivity;
  }

  /**
   * Page log messages are written at warning level under the tag "js log".
   */
  @JavascriptInterface
  public void printLog(String paramString)
  {
    Log.w("js log", "web log:" + paramString);
  }
}
