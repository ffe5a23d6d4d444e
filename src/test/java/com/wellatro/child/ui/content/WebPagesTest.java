/*
 * Checks two web-facing flows against the test backend. In the first, HipuWebViewActivity loads a
 * link, and the shadow WebView's client callbacks move it between pages while the container
 * bridge's getSid is read after each move. In the second, DislikeOptionDialog hands over to
 * DocFeedbackActivity: feedback in the reader's own words is sent to the server, and the result is
 * followed back up to the dialog.
 */
package com.wellatro.child.ui.content;

import static com.wellatro.child.ui.content.ContentTestSupport.callJs;
import static com.wellatro.child.ui.content.ContentTestSupport.find;
import static com.wellatro.child.ui.content.ContentTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppState;
import unnamed.WebJsBridge;

public class WebPagesTest extends BackendHarness {

    @Test
    public void browserLoadsTheLinkWithItsRefererAndThePageCanCloseIt() throws Exception {
        HipuWebViewActivity a = Robolectric.buildActivity(HipuWebViewActivity.class,
                new Intent().putExtra("url", "http://www.source.example/a")).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webView1);
        assertEquals("http://www.source.example/a", shadowOf(web).getLastLoadedUrl());
        // The first load must carry this fixed Referer header, which is not the link's own site.
        assertEquals("http://www.newsreader.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // the session goes to a page of the app's own server, not to one of another site
        signIn(server);
        WebJsBridge container = (WebJsBridge) shadowOf(web).getJavascriptInterface("container");
        // A completed page load comes first, then shouldOverrideUrlLoading simulates following a
        // link; idling the main looper lets the bridge's session change land before getSid is
        // read.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "page.html");
        shadowOf(Looper.getMainLooper()).idle();
        // On a page of the app's server, getSid equals the cookie's session id; after moving to
        // another site it must return null.
        assertEquals(AppState.getInstance().getCookie(), "JSESSIONID=" + container.getSid());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.source.example/b");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(container.getSid());
        // callJs calls the bridge's close method as page JavaScript would, after which the
        // activity must be finishing.
        callJs(shadowOf(web).getJavascriptInterface("container"), "close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void docFeedbackInOwnWordsIsSentAndPassedUpAsReason5() throws Exception {
        Store.User u = signIn(server);
        DislikeOptionDialog reasons = Robolectric.buildActivity(DislikeOptionDialog.class,
                new Intent().putExtra("docId", "0D1018").putExtra("channelId", "c104")).setup().get();
        // Option 4 in the dialog opens DocFeedbackActivity; item7 plus typed text sent with the 发送
        // button must set the result's option to 5.
        reasons.findViewById(R.id.dislike_option_4).performClick();
        Intent feedback = shadowOf(reasons).getNextStartedActivity();
        DocFeedbackActivity f = Robolectric.buildActivity(DocFeedbackActivity.class, feedback).setup().get();
        f.findViewById(R.id.item7).performClick();
        ((EditText) f.findViewById(R.id.feedback)).setText("标题和内容不符");
        find(f.getWindow().getDecorView(), TextView.class, "发送").performClick();
        assertEquals(5, shadowOf(f).getResultIntent().getIntExtra("option", 0));
        waitFor(() -> !server.store.feedbackLog.isEmpty());
        // Only the last feedbackLog entry is checked, since the store may hold earlier ones; docid
        // and userid must match the dialog's extras and the signed-in user.
        JSONObject sent = server.store.feedbackLog.get(server.store.feedbackLog.size() - 1);
        assertEquals("标题和内容不符", sent.getString("feedback"));
        assertEquals("0D1018", sent.getString("docid"));
        assertEquals(String.valueOf(u.id), sent.getString("userid"));
        // Handing the feedback result back to the dialog must make it return option 5 as its own
        // result and finish.
        shadowOf(reasons).receiveResult(feedback, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertEquals(5, shadowOf(reasons).getResultIntent().getIntExtra("option", 0));
        assertTrue(reasons.isFinishing());
    }
}
