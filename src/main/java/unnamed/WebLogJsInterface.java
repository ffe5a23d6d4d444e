/*
 * Lets page JavaScript write messages to the Android log at warning level under the tag "js log".
 */
package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebLogJsInterface
{
  final HipuWebViewActivity activity;

  public WebLogJsInterface(HipuWebViewActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void printLog(String log)
  {
    Log.w("js log", "web log:" + log);
  }
}
