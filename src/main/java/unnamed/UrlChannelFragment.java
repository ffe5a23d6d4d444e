/*
 * Shows one channel's web page in a WebView that is built in code with JavaScript turned on. The
 * WebView is destroyed and dropped together with the fragment's view.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page of the home pager for a channel of type "url_channel": the channel's web page (Channel.url).
 */
public class UrlChannelFragment extends BaseFragment {
    private Channel channel;
    private WebView webView;

    /**
     * Must be called before onCreateView. If there is no channel or its URL is empty, the page
     * stays blank.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiUrlChannel";
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes followed links load inside this view instead of in a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        if (channel != null && !TextUtils.isEmpty(channel.url)) {
            webView.loadUrl(channel.url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Setting the field to null lets a repeated onDestroyView skip the view that was
            // already destroyed.
            webView = null;
        }
        super.onDestroyView();
    }
}
