/*
 * Handles page alerts and load progress for the HuoDong web view: alerts become toasts, and
 * progress drives the activity's progress bar.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.child.ui.settings.HuoDongActivity;

public class HuoDongChromeClient extends WebChromeClient {
    final HuoDongActivity activity;

    public HuoDongChromeClient(HuoDongActivity huoDongActivity) {
        activity = huoDongActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Confirming at once lets the script's alert() return, and returning true tells WebView
        // the alert is handled, so it shows no dialog of its own.
        result.confirm();
        Log.v(HuoDongActivity.getLogTag(), "webview alert:" + message);
        ToastUtil.showToast(message, true);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100, so the bar hides only at 100; at 99 it is still shown.
        if (newProgress > 99) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
