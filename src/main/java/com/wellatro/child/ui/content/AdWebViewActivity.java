/*
 * Ad web page screen built on HipuWebViewActivity: start wraps the ad card in a nested Bundle
 * under "result" beside the url and cid extras, and both back paths blank the page and close with
 * RESULT_OK.
 */
package com.wellatro.child.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.AdData;
import unnamed.Analytics;

public class AdWebViewActivity extends HipuWebViewActivity {

    @SuppressWarnings("unused")
    private static final String logTag = AdWebViewActivity.class.getSimpleName();

    /** Opens an ad's page from an article (extras as HipuWebViewActivity.start). */
    public static void start(Context context, String url, AdData card, long cid) {
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra("url", url);
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        intent.putExtra("result", bundle);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    public void onBack(View view) {
        // Loading about:blank first replaces the ad page, so its content stops before the activity
        // closes.
        webView.loadUrl("about:blank");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    @Override
    public void onCreate(Bundle pBundle) {
        // Assigned before super.onCreate so the value is already set while the parent's onCreate
        // runs.
        pageName = "uiAdWebView";
        super.onCreate(pBundle);
        Analytics.logEvent(this, "PageAdWebView");
    }
}
