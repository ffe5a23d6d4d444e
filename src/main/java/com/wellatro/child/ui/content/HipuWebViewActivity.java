/*
 * Shows a web page inside a WebView, with a progress bar, back and forward buttons and, on devices
 * reporting a smart bar, action-bar tabs in place of the button panel. Callers open it through
 * start(), which packs the page address, an ad card and a cid into the intent; onCreate unpacks
 * them, wires the web clients, two script interfaces and the settings, then loads the page. The
 * chrome client, navigation client, tab listener and bridges all receive this activity and share
 * its public fields such as progressBar, mask, pageUrl and loaded. The views must be found in
 * onCreate before any other method runs, since every method uses webView.
 */
package com.wellatro.child.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdData;
import unnamed.Analytics;
import unnamed.Logger2;
import unnamed.StatusBarUtil;
import unnamed.WebLogJsInterface;
import unnamed.WebJsBridge;
import unnamed.WebTabListener;
import unnamed.WebViewChromeClient;
import unnamed.WebViewNavigationClient;

public class HipuWebViewActivity extends HipuBaseActivity {

  private static final String TAG = HipuWebViewActivity.class.getSimpleName();
  protected WebView webView;
  public View mask;

  /**
   * The card goes into a nested Bundle under "result" because onCreate reads it back with
   * getBundleExtra; a missing cid later becomes -1.
   */
  public static void start(Context context, String url, AdData card, long cid) {
    Intent intent = new Intent(context, HipuWebViewActivity.class);
    intent.putExtra("url", url);
    Bundle bundle = new Bundle();
    bundle.putSerializable("card", card);
    intent.putExtra("result", bundle);
    intent.putExtra("cid", cid);
    context.startActivity(intent);
  }

  // Static access to updateNavButtons() for helper classes.
  public static void updateNavButtons(HipuWebViewActivity activity) {
    activity.updateNavButtons();
  }

  public static String getTag() {
    return TAG;
  }

  public String url;
  /** The page shown, as the web view reported its start; the script bridge reads it. */
  public volatile String pageUrl;
  public long cid;
  /**
   * onCreate puts a single Referer entry here, and loadUrl sends the map only when it is
   * non-empty.
   */
  public Map<String, String> headers = new HashMap<String, String>();

  public ProgressBar progressBar = null;
  ImageButton prevButton = null;
  ImageButton nextButton = null;

  public AdData card = null;
  public boolean loaded = false;

  /**
   * Called before goBack, goForward and reload, so the bar appears at once with a small non-zero
   * value.
   */
  private void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgress(5);
  }

  /**
   * Each button mirrors the web view's history; a button missing from the layout is null and is
   * skipped.
   */
  private void updateNavButtons() {
    if (nextButton != null) {
      if (webView.canGoForward()) {
        nextButton.setEnabled(true);
      } else {
        nextButton.setEnabled(false);
      }
    }
    if (prevButton != null) {
      if (webView.canGoBack()) {
        prevButton.setEnabled(true);
      } else {
        prevButton.setEnabled(false);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private void setupSmartbar() {
    View buttonPanel = findViewById(R.id.buttonPanel);
    if (buttonPanel != null) {
      ActionBar actionBar = getActionBar();
      if (actionBar == null) {
        Logger2.warn(TAG, "Smartbar not found.");
      } else {
        buttonPanel.setVisibility(View.GONE);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        WebTabListener webTabListner = new WebTabListener(this);
        actionBar
            .addTab(actionBar.newTab().setIcon(R.drawable.webview_refresh_mz).setTabListener(
                webTabListner));
        actionBar
            .addTab(actionBar.newTab().setIcon(R.drawable.webview_prev_mz).setTabListener(
                webTabListner));
        actionBar
            .addTab(actionBar.newTab().setIcon(R.drawable.webview_next_mz).setTabListener(
                webTabListner));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        StatusBarUtil.applySmartBarStyle(actionBar, true);
      }
    }
  }

  public void loadUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      if (url.endsWith("newsreader.apk") || url.endsWith("reader.apk")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        webView.getContext().startActivity(intent);
      } else {
        if (headers.size() != 0) {
          webView.loadUrl(url, headers);
        } else {
          webView.loadUrl(url);
        }
      }
    }
  }

  public void goBack(View view) {
    if (webView.canGoBack()) {
      showProgress();
      webView.goBack();
    }
  }

  public void goForward(View view) {
    if (webView.canGoForward()) {
      showProgress();
      webView.goForward();
    }
  }

  public void onBack(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Replaces the page with a blank one before finishing, then swaps the default exit animation
    // for a slide out to the right.
    webView.loadUrl("about:blank");
    super.onBackPressed();
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so it is already in place when the base class's onCreate runs.
    pageName = "uiWebView";
    super.onCreate(savedInstanceState);
    boolean hasSmartbar = StatusBarUtil.hasSmartBar();
    // requestFeature has to come before setContentView; only devices with a smart bar get an
    // action bar.
    if (hasSmartbar) {
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    } else {
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    if (HipuApplication.setStatusBarTransparent(this, true)) {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));
    }

    setContentView(R.layout.hipu_web_view_layout);

    webView = (WebView) findViewById(R.id.webView1);
    progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    prevButton = (ImageButton) findViewById(R.id.webview_button_prev);
    nextButton = (ImageButton) findViewById(R.id.webview_button_next);

    mask = findViewById(R.id.mask);
    if (mask != null) {
      mask.setVisibility(View.GONE);
    }

    // Tab navigation needs API 14, matching the TargetApi on setupSmartbar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && hasSmartbar) {
      setupSmartbar();
    }

    Intent intent = getIntent();
    url = intent.getStringExtra("url");
    cid = intent.getLongExtra("cid", -1);
    headers.put("Referer", "http://www.newsreader.example/");
    webView.setWebChromeClient(new WebViewChromeClient(this));
    // card stays null when the intent carries no "result" bundle.
    Bundle bundle = intent.getBundleExtra("result");
    if (bundle != null) {
      card = (AdData) bundle.getSerializable("card");
    }
    webView.setWebViewClient(new WebViewNavigationClient(this));
    // Exposes the two objects to page scripts as container and android; the clients, interfaces
    // and settings are all in place before the first load.
    webView.addJavascriptInterface(new WebJsBridge(this), "container");
    webView.addJavascriptInterface(new WebLogJsInterface(this), "android");
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT > 10) {
      webSettings.setAllowContentAccess(false);
    }
    webSettings.setBuiltInZoomControls(true);
    loadUrl(url);

    Analytics.logEvent(this, "PageWebView");
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (webView != null) {
      try {
        webView.loadUrl("about:blank");
        // Any exception during teardown is printed rather than thrown.
        webView.destroy();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void onRefresh(View view) {
    showProgress();
    webView.reload();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Hides the mask again on every resume.
    mask.setVisibility(View.GONE);
  }
}
