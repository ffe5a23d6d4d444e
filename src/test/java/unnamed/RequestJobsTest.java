/*
 * Runs each backend call the app makes against the test server and checks both sides: what the app
 * parsed or stored, and what the server's store recorded. signIn creates a server user and puts
 * its session into AppState as a JSESSIONID cookie, with matching UserInfo, so calls that need a
 * login succeed; RequestFrameworkTest reuses it. Each test dispatches, waits on a listener, on
 * server state or on a local store, then asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The backend calls of the request framework, each against the backend replacement. */
public class RequestJobsTest extends BackendHarness {

    /** Keeps the finished task, as the app's listeners receive it. */
    static class Finished implements RequestCallback2 {
        /**
         * Stays null until the task finishes; the tests wait for it to become non-null.
         */
        BaseTask task;

        @Override
        public void onTaskStarted(BaseTask t) {
        }

        @Override
        public void onTaskFinished(BaseTask t) {
            task = t;
        }

        @Override
        public void onCancel() {
        }
    }

    /** A signed-in user: the session cookie the login reply carries, held by AppState. */
    static Store.User signIn(String name) {
        // Creates a server user with the given name; the cookie value is the session id the store
        // issues for that user.
        Store.User u = server.store.createUser(name, "pw", false);
        AppState.getInstance().setCookie("JSESSIONID=" + server.store.newSession(u));
        UserInfo info = new UserInfo();
        info.userId = u.id;
        info.userName = name;
        // User id and name match the server user, so per-user state on the client lines up with
        // the session.
        AppState.getInstance().setUserInfo(info);
        return u;
    }

    @Test
    public void abTestCheckIsDoneOnceAnswered() throws Exception {
        // updateIfEnabled starts the A/B fetch; the test waits until the ABTEST_UPDATE flag, read
        // with a default of true, turns false.
        ExperimentConfig.getInstance().updateIfEnabled();
        waitFor(() -> !FeatureConfig.getFlag(CacheFlagKey.ABTEST_UPDATE, true));
        // the backend's bucket of this device, and smart prefetch in the lower half of its 10 buckets
        int bucket = Math.abs(HipuApplication.getInstance().getClientId().hashCode() % 10);
        assertEquals(bucket, ExperimentConfig.getInstance().prefs.getInt("bucket_id", -1));
        assertEquals(bucket < 5, ExperimentConfig.getInstance().isSmartPrefetchEnabled());
    }

    @Test
    public void updateCheckShowsTheNewerVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkUpdate fetches version info and shows an AlertDialog; the test waits for any
        // dialog, then checks its message names 1.1.0 and the server's description.
        new AppUpdateHandler(activity, null, true).checkUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("1.1.0"));
        assertTrue(message, message.contains(server.store.config.getJSONObject("latest_version").getString("description")));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        signIn("fb");
        // With a null listener, completion is detected on the server instead, by finding the log
        // entry with this docid.
        FeedbackRequest request = new FeedbackRequest(null);
        request.setFeedback("图片不显示", "mum@example.com");
        request.setDocument("0D1001", "c101");
        request.dispatch();
        waitFor(() -> server.store.feedbackLog.stream().anyMatch(e -> "0D1001".equals(e.optString("docid"))));
        JSONObject entry = server.store.feedbackLog.stream().filter(e -> "0D1001".equals(e.optString("docid"))).findFirst().get();
        assertEquals("图片不显示", entry.getString("feedback"));
        assertEquals("mum@example.com", entry.getString("username"));
        assertEquals("0D1001", entry.getString("docid"));
    }

    @Test
    public void messagesAreFetchedStoredAndClearedOnTheServer() throws Exception {
        Store.User u = signIn("msg");
        // One message and one notification are seeded for this user before the fetch.
        server.store.addMessage(u, 2, "0D1001", null, "新文章", null);
        server.store.addNotification(u, "系统通知", "http://www.newsapp.example/n");
        new MessageListRequest(null).dispatch();
        // The fetch sets the application's new-message and new-notice flags. It records the first
        // message's id and the last notification's id as the latest seen, and stores the single
        // message locally.
        waitFor(() -> HipuApplication.getInstance().hasNewMessage && HipuApplication.getInstance().hasNewNotice);
        assertEquals(u.messages.get(0).getString("id"), DbHelper.getLastMessageId());
        assertEquals(u.notifications.get(u.notifications.size() - 1).getString("msgid"),
                LastNotificationIdStore.getLastNotificationId());
        try (android.database.Cursor c = DbHelper.queryMessages()) {
            assertEquals(1, c.getCount());
        }

        // A one-element array lets the anonymous callback write the code; -1 means no answer yet.
        int[] code = {-1};
        // As the asserts after the wait show, this empties the user's messages on the server but
        // leaves notifications.
        AccountApi.clearMessages(0, new ApiCallback2() {
            @Override
            public void onSuccess(int c) {
                code[0] = c;
            }

            @Override
            public void onFailure(int error) {
            }
        });
        waitFor(() -> code[0] == 0);
        assertTrue(u.messages.isEmpty());
        assertFalse(u.notifications.isEmpty());
    }

    @Test
    public void articleAdsAreParsed() throws Exception {
        Finished done = new Finished();
        RecommendAds request = new RecommendAds(done);
        request.setDocId("0D1007");
        request.dispatch();
        waitFor(() -> done.task != null);
        List<Long> aids = new ArrayList<>();
        for (AdData ad : request.getAds()) {
            aids.add(ad.aid);
        }
        // 0D1007 is in c102: the two ads of every doc and the one of c102.
        assertEquals(3, aids.size());
        assertTrue(aids.contains(201L) && aids.contains(202L) && aids.contains(203L));
        // Order is checked too: the first parsed ad must have type 103.
        assertEquals(103, request.getAds().get(0).type);
    }

    @Test
    public void adEventIsReported() throws Exception {
        // The handler records each report's params; the list is synchronized because the handler
        // may run on the server's thread while the test polls its size.
        List<Map<String, List<String>>> reports = new ArrayList<>();
        server.route("contents/ad-report", req -> {
            synchronized (reports) {
                reports.add(req.params);
            }
            return BackendServer.ok();
        });
        AdData ad = new AdData();
        ad.aid = 201;
        ad.eid = "e201";
        ad.tid = "t201";
        // Two reports go out: reportEvent sends the given event, and trackLink sends landing_page
        // with 7 as cid; the loop tells them apart by whether cid is present.
        AdTracker.reportEvent(ad, "click");
        AdTracker.trackLink(ad, 7, "http://www.newsapp.example/x");
        waitFor(() -> reports.size() == 2);
        for (Map<String, List<String>> params : reports) {
            assertEquals("201", params.get("aid").get(0));
            assertEquals("e201", params.get("eid").get(0));
            if (params.containsKey("cid")) {
                assertEquals("landing_page", params.get("event").get(0));
                assertEquals("7", params.get("cid").get(0));
            } else {
                assertEquals("click", params.get("event").get(0));
            }
        }
    }

    @Test
    public void feedbackScreenshotIsUploaded() throws Exception {
        Store.User u = signIn("shot");
        // The screenshot is written from the server's red image bytes, so its length can be
        // compared after the round trip.
        File png = new File(HipuApplication.getInstance().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(server.store.images.get("red"));
        }
        Finished done = new Finished();
        // On success, getFeedback gives the server's message id and a URL where the uploaded image
        // can be read back.
        UploadFeedbackImage upload = new UploadFeedbackImage(png.getPath(),
                HipuApplication.getInstance().getClientInfoJson(), done, null);
        upload.dispatch();
        waitFor(() -> done.task != null);
        assertTrue(upload.getApiResult().isSuccess());
        FeedbackMessage message = upload.getFeedback();
        assertEquals(u.feedback.get(0).getString("msgid"), message.msgId);
        // Reading the returned URL and counting bytes checks that the server kept the whole file.
        try (InputStream in = new URL(message.image).openStream()) {
            assertEquals(server.store.images.get("red").length, in.readAllBytes().length);
        }
    }

    @Test
    public void splashConfigIsStoredAndItsImageDownloaded() throws Exception {
        // Adds one splash entry with ad id 9 and an image from image.php; the finally removes it
        // so other tests see no splash.
        server.store.config.put("splash", new JSONArray().put(new JSONObject().put("id", 5).put("key", "s5")
                .put("aid", 9).put("image", server.getBaseUrl() + "image.php?url=green")));
        try {
            SplashScreenManager.checkAndUpdateSplashScreens(0, 0);
            // Done means one config is stored and none is pending, which the test takes as the
            // image having been downloaded.
            waitFor(() -> CommentLikeStore.getSplashConfigs().length == 1
                    && CommentLikeStore.getPendingSplashConfigs().length == 0);
            assertEquals(9, CommentLikeStore.getSplashConfigs()[0].adId);
        } finally {
            server.store.config.remove("splash");
        }
    }

    @Test
    public void channelNewsPageIsParsed() throws Exception {
        Finished done = new Finished();
        ChannelNewsRequest request = new ChannelNewsRequest(done);
        // Requests channel c102 from index 0 to end index 4.
        request.loadChannel("c102", 0, 4, true, false, true, false);
        request.dispatch();
        waitFor(() -> done.task != null);
        // cend is the index after the last; the page may carry an ad card beside the docs.
        int docs = 0;
        for (NewsItem item : request.newsList) {
            // Items without a docid, or unknown to the server such as an ad card, are skipped;
            // each real doc must come from c102 and keep its title.
            JSONObject doc = item.docId == null ? null : server.store.doc(item.docId);
            if (doc != null) {
                docs++;
                assertEquals("c102", doc.getString("channel_id"));
                assertEquals(doc.getString("title"), item.title);
            }
        }
        assertEquals(4, docs);
    }

    @Test
    public void favouriteDocsAreKeptByKind() {
        Article news = new Article();
        news.docId = "0D1001";
        news.title = "辅食添加";
        Article joke = new Article();
        joke.docId = "J1";
        joke.title = "笑话";
        joke.summary = "一个笑话";
        // displayType 10 puts the joke in a different kind from the news doc; the last argument of
        // queryDocs picks the kind.
        joke.displayType = 10;
        DocumentStore.saveDoc(news);
        DocumentStore.saveDoc(joke);
        // Kind 0 lists the news doc first.
        assertEquals("0D1001", DocumentStore.queryDocs(null, 0, 10, 0).get(0).docId);
        // The first argument filters by text; the stored joke keeps its summary.
        Article stored = DocumentStore.queryDocs("笑", 0, 10, 10).get(0);
        assertEquals("一个笑话", stored.summary);
        // Deleting by id and kind empties kind 10 but leaves the news doc in kind 0.
        DocumentStore.deleteDoc("J1", 10);
        assertTrue(DocumentStore.queryDocs(null, 0, 10, 10).isEmpty());
        assertFalse(DocumentStore.queryDocs(null, 0, 10, 0).isEmpty());
    }
}
