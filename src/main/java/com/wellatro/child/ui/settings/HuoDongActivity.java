package com.wellatro.child.ui.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActivityJsBridge;
import unnamed.Channel;
import unnamed.HuoDongBackCallback;
import unnamed.HuoDongChromeClient;
import unnamed.HuoDongWebViewClient;
import unnamed.SessionJsBridge;

/**
 * The activity (event) page: the web page of extra "url" with JavaScript on. The page reaches the
 * app through two objects: "container" (ActivityJsBridge: doc, channel, link, apk, printLog) and
 * "session" (SessionJsBridge: getSid).
 */
public class HuoDongActivity extends HipuBaseActivity {
    private static final String TAG = HuoDongActivity.class.getSimpleName();

    public ProgressBar progressBar;
    public boolean pageLoaded = false;
    public String loadedUrl;
    /** The page shown, as the web view reported its start; the session bridge reads it. */
    public volatile String pageUrl;
    private WebView webView;

    public static String getLogTag() {
        return TAG;
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiHuoDong";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_layout);
        HuoDongBackCallback backCallback = new HuoDongBackCallback(this);
        ((SwipableVerticalLinearLayout) findViewById(R.id.root_container)).setOnSwipingListener(backCallback);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HuoDongWebViewClient(this));
        webView.setWebChromeClient(new HuoDongChromeClient(this));
        webView.addJavascriptInterface(new ActivityJsBridge(this, backCallback), "container");
        webView.addJavascriptInterface(new SessionJsBridge(this), "session");
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    /** Back in the page's history first, then out of the screen. */
    public void onBack(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    public void showChannel(String channelId, String channelName, String source) {
        Channel channel = new Channel();
        channel.id = channelId;
        channel.name = channelName;
        ContentListActivity.start(this, channel, 0);
    }
}
