package unnamed;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.child.ui.content.HipuWebViewActivity;

public class WebViewChromeClient extends WebChromeClient
{
  final HipuWebViewActivity activity;

  public WebViewChromeClient(HipuWebViewActivity paramHipuWebViewActivity)
  {
    this.activity = paramHipuWebViewActivity;
  }

  /**
   * The alert is confirmed at once and its message shown as a toast; returning true stops the
   * WebView from showing its own dialog.
   */
  public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    paramJsResult.confirm();
    Log.v(HipuWebViewActivity.getTag(), "webview alert:" + paramString2);
    ToastUtil.showToast(paramString2, true);
    return true;
  }

  /**
   * 8 is View.GONE; the bar hides once progress reaches 100.
   */
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    this.activity.progressBar.setProgress(paramInt);
    if (paramInt > 99)
      this.activity.progressBar.setVisibility(8);
  }
}
