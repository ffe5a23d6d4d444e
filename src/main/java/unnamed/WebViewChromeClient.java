/*
 * Feeds page load progress into the activity's progress bar and shows JavaScript alerts as toasts
 * instead of dialogs.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebViewChromeClient extends WebChromeClient
{
  final HipuWebViewActivity activity;

  public WebViewChromeClient(HipuWebViewActivity activity)
  {
    this.activity = activity;
  }

  public boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    // The alert is confirmed at once and true is returned, so the page is not left waiting and no
    // system dialog appears.
    result.confirm();
    Log.v(HipuWebViewActivity.getTag(), "webview alert:" + message);
    ToastUtil.showToast(message, true);
    return true;
  }

  public void onProgressChanged(WebView view, int newProgress)
  {
    this.activity.progressBar.setProgress(newProgress);
    // The bar hides only once progress reaches 100.
    if (newProgress > 99)
      this.activity.progressBar.setVisibility(View.GONE);
  }
}
