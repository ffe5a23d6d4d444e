/*
 * Gives JavaScript in the activity's WebView the app's session id, but only while the current
 * pageUrl is on the app's server.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.child.ui.settings.HuoDongActivity;

public class SessionJsBridge {
    final HuoDongActivity activity;

    public SessionJsBridge(HuoDongActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getSid() {
        // Only a page of the app's own server gets the session.
        if (!ApiConfig.isServerUrl(activity.pageUrl)) {
            return null;
        }
        String sid = AppState.getInstance().getCookie();
        // A cookie such as JSESSIONID=abc123 becomes abc123, while any other string is returned
        // unchanged.
        if (null != sid && sid.startsWith("JSESSIONID=")) {
            sid = sid.substring("JSESSIONID=".length());
        }
        return sid;
    }
}
