/*
 * Robolectric tests of the feedback chat and form, the message centre and the activity web page,
 * run against the BackendHarness server after a guest sign-in borrowed from AccountFlowTest. Each
 * test checks what the user sees, such as adapter counts, started intents and loaded URLs, and
 * then checks the server's store, mostly reading it under the store's monitor. The last two tests
 * check that the session id is handed to pages on the app's server but withheld from a page on
 * another site.
 */
package com.wellatro.child.ui.settings;

import static com.wellatro.child.ui.settings.AccountFlowTest.signInAsGuest;
import static com.wellatro.child.ui.settings.AccountFlowTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.comment.CommentDetailActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.message.MessageCenterFragmentActivity;

import backend.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ActivityJsBridge;
import unnamed.ActivityPromoManager;
import unnamed.AppState;
import unnamed.LastNotificationIdStore;
import unnamed.SessionJsBridge;

/** The feedback chat and form, the message centre, the activity page. */
public class FeedbackAndMessagesTest extends BackendHarness {

    /**
     * Resets the AppState singleton before each test, as AccountFlowTest does.
     */
    @Before
    public void freshState() {
        AppState.resetInstance();
    }


    /**
     * Looks up the server-side record of the user the app is signed in as, by user name; it
     * returns null if the store holds no such user.
     */
    private static Store.User me() {
        return server.store.users.get(AppState.getInstance().getUserInfo().userName);
    }

    @Test
    public void feedbackChatSendsTextAndImage() throws Exception {
        signInAsGuest();
        FeedbackMessageActivity a = Robolectric.buildActivity(FeedbackMessageActivity.class).setup().get();
        ListView chat = (ListView) a.findViewById(R.id.lsv_feedback);
        ((EditText) a.findViewById(R.id.edt_input)).setText("图片打不开");
        a.findViewById(R.id.btn_send).performClick();
        // Each message sent adds one row to the chat once the server has answered, so the count is
        // polled.
        waitFor(() -> chat.getAdapter().getCount() == 1);

        // A 40×30 PNG is written to the cache directory and returned as the picker's result, so
        // the next send carries an image.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.imb_image).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> chat.getAdapter().getCount() == 2);
        // The reads are made under the store's monitor so that they do not overlap writes the
        // server makes while handling requests.
        synchronized (server.store) {
            assertEquals("图片打不开", me().feedback.get(0).getString("text"));
            // The second entry must carry a non-empty "image" value, showing that the picked file
            // was uploaded rather than sent as text.
            assertFalse(me().feedback.get(1).getString("image").isEmpty());
        }
    }

    @Test
    public void feedbackFormSendsTextAndRefusesAnEmptyOne() throws Exception {
        signInAsGuest();
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With both fields empty the form refuses to send: it shows a toast and stays open.
        a.findViewById(R.id.btnSend).performClick();
        assertEquals("请填写反馈内容", toast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.feedback)).setText("希望增加儿歌频道");
        ((EditText) a.findViewById(R.id.email)).setText("mum@example.com");
        a.findViewById(R.id.btnSend).performClick();
        // The screen closes right after the click, before the upload is done, so the server log is
        // polled afterwards.
        assertTrue(a.isFinishing());
        waitFor(() -> {
            synchronized (server.store) {
                // Only the latest log entry is checked, and only for a "feedback" key, so entries
                // logged earlier in the run do not satisfy the wait.
                return !server.store.feedbackLog.isEmpty() && server.store.feedbackLog.get(server.store.feedbackLog.size() - 1).has("feedback");
            }
        });
        JSONObject sent = server.store.feedbackLog.get(server.store.feedbackLog.size() - 1);
        assertEquals("希望增加儿歌频道", sent.getString("feedback"));
        // The email typed into the form is sent under the "username" key.
        assertEquals("mum@example.com", sent.getString("username"));
    }

    @Test
    public void messageCenterOpensACommentReplyAndClears() throws Exception {
        signInAsGuest();
        // A second, non-guest user is created to be the sender of the reply message added for the
        // current user.
        Store.User other = server.store.createUser("dad@example.com", "x", false);
        server.store.addMessage(me(), 1, "0D1001", "c77", "说得对", other);
        MessageCenterFragmentActivity a = Robolectric.buildActivity(MessageCenterFragmentActivity.class).setup().get();
        // The list sits inside a pull-to-refresh wrapper with header views, so counts subtract the
        // headers and the first message is at the position equal to the header count.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.msg_pull_refresh)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the message starts the comment screen with the comment and document ids that
        // were stored with the message.
        assertEquals("c77", opened.getStringExtra("commentId"));
        assertEquals("0D1001", opened.getStringExtra("docId"));

        a.findViewById(R.id.clearAll).performClick();
        // Clear-all must empty the list and also the server's messages, and each is polled
        // separately.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 0);
        waitFor(() -> {
            synchronized (server.store) {
                return me().messages.isEmpty();
            }
        });
    }

    @Test
    public void activityPageLoadsWithTheSessionAndOpensADoc() throws Exception {
        signInAsGuest();
        // The page URL comes from the promo manager, and the screen receives it through the "url"
        // extra.
        String url = ActivityPromoManager.getInstance().getActivityUrl();
        HuoDongActivity a = Robolectric.buildActivity(HuoDongActivity.class, new Intent().putExtra("url", url))
                .setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the web view reports the page's start, as it does for each page it loads
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Loading the page again after the callbacks lets the session bridge pick up the id for
        // this page.
        web.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        SessionJsBridge session = (SessionJsBridge) shadowOf(web).getJavascriptInterface("session");
        String sid = session.getSid();
        // The bridge's sid is the value of the JSESSIONID cookie, without the "JSESSIONID="
        // prefix.
        assertEquals(AppState.getInstance().getCookie(), "JSESSIONID=" + sid);
        ((ActivityJsBridge) shadowOf(web).getJavascriptInterface("container")).doc("0D1001", "act1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0D1001", opened.getStringExtra("docid"));

        // a page of another site that the activity page links to gets no session
        web.loadUrl("http://www.source.example/b");
        shadowOf(Looper.getMainLooper()).idle();
        // After a load from another host the bridge's sid becomes null.
        assertNull(session.getSid());
    }

    @Test
    public void noticeLinksCarryTheSessionOnlyToTheAppsServer() throws Exception {
        signInAsGuest();
        // One notice links to another site and one to the app's own server, so the two can be
        // compared.
        server.store.addNotification(me(), "站外活动", "http://www.source.example/n");
        server.store.addNotification(me(), "站内活动", server.getBaseUrl() + "page.html");
        MessageCenterFragmentActivity a = Robolectric.buildActivity(MessageCenterFragmentActivity.class).setup().get();
        // Waits until the local notification table holds three rows, which includes the two added
        // here; the cursor is closed on each poll.
        waitFor(() -> {
            try (Cursor saved = LastNotificationIdStore.queryNotifications()) {
                return saved.getCount() == 3;
            }
        });
        a.findViewById(R.id.tab_notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView notices = (ListView) a.findViewById(R.id.lsv_notice);
        Map<String, String> opened = new HashMap<String, String>();
        // Clicks every notice and maps its content text to the "url" extra of the screen it
        // started, or to null if it started nothing.
        for (int i = 0; i < notices.getCount(); i++) {
            shadowOf(notices).performItemClick(i);
            Intent next = shadowOf(a).getNextStartedActivity();
            Cursor row = (Cursor) notices.getItemAtPosition(i);
            opened.put(row.getString(row.getColumnIndex("content")), next == null ? null : next.getStringExtra("url"));
        }
        // Recovers the session id by stripping the "JSESSIONID=" prefix from the cookie.
        String sid = AppState.getInstance().getCookie().substring("JSESSIONID=".length());
        // Only the link to the app's server gets "?sid=" plus the session id appended; the other
        // link is passed on unchanged.
        assertEquals(server.getBaseUrl() + "page.html?sid=" + sid, opened.get("站内活动"));
        assertEquals("http://www.source.example/n", opened.get("站外活动"));
    }
}
