/*
 * Tests the article screen, NewsActivity, against the test server's documents. They cover opening
 * a doc from a feed or by docid, swiping between docs, thumbs-up, the page's JavaScript bridge,
 * the options and dislike dialogs, and the address bar. Every test waits through open or html,
 * because the article loads asynchronously. Those helpers read the page that the shadow WebView
 * last received through loadDataWithBaseURL, inside the switcher's current view. Tests that need
 * an account call signIn first, which sets the cookie and user info in AppState. Results are then
 * checked against server.store and the user's server-side sets. Dialog screens are built from the
 * intents the article started, and their results are passed back by hand with receiveResult.
 */
package com.wellatro.child.ui.content;

import static com.wellatro.child.ui.content.ContentTestSupport.callJs;
import static com.wellatro.child.ui.content.ContentTestSupport.find;
import static com.wellatro.child.ui.content.ContentTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppState;
import unnamed.CommentLikeStore;
import unnamed.GifDrawableLite;
import unnamed.ThumbState;

public class NewsActivityTest extends BackendHarness {

    /**
     * open returns only once the loaded news matches the intent's docid and its title appears in
     * the rendered page. Callers can then read the page straight away.
     */
    private NewsActivity open(Intent intent) throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        String docId = intent.getStringExtra("docid");
        // The intent must carry a "docid" extra. A null docId would throw inside the wait instead
        // of timing out.
        waitFor(() -> a.news != null && docId.equals(a.news.docId) && html(a).contains(a.news.title));
        return a;
    }

    private static WebView page(NewsActivity a) {
        // find searches depth-first and returns the first WebView inside the current page of the
        // switcher.
        return find(list(a), WebView.class, null);
    }

    private static View list(NewsActivity a) {
        return ((SwipableViewSwitcher) a.findViewById(R.id.viewSwitcher)).getCurrentView();
    }

    private static String html(NewsActivity a) {
        WebView web = page(a);
        // This returns "" when there is no WebView yet or nothing has been loaded. A contains
        // check then simply fails, and waitFor keeps polling instead of throwing.
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static Intent doc(String docId) {
        return new Intent().putExtra("docid", docId);
    }

    /**
     * The tall 3000dp screen makes the feed's ListView lay out many rows at once, so the card
     * looked up by its title has a view that can be clicked.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h3000dp")
    public void articleOpenedFromTheFeedShowsItsPageHostAndHistory() throws Exception {
        unnamed.Channel channel = new unnamed.Channel();
        channel.id = "c101";
        channel.name = "育儿";
        // source_type 0 opens the list as a channel, with the channel object passed as a
        // parallelizable extra.
        Activity feed = Robolectric.buildActivity(com.wellatro.child.ui.lists.ContentListActivity.class,
                new Intent().putExtra("channel", channel).putExtra("source_type", 0)).setup().get();
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms so that the feed's posted loading work
            // can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return find(feed.getWindow().getDecorView(), TextView.class, "新手爸妈最容易犯的三个错误") != null;
        });
        View card = find(feed.getWindow().getDecorView(), TextView.class, "新手爸妈最容易犯的三个错误");
        android.widget.ListView list = find(feed.getWindow().getDecorView(), android.widget.ListView.class, null);
        // The search finds the title TextView. getPositionForView and performItemClick need the
        // row that is a direct child of the ListView, so the code climbs up to it.
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        int position = list.getPositionForView(card);
        list.performItemClick(card, position, list.getItemIdAtPosition(position));
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        NewsActivity a = open(opened);
        assertTrue(html(a).contains("新手爸妈最容易犯的三个错误"));
        assertTrue(html(a).contains("image.php?url=purple"));
        assertEquals("www.newsapp.example", ((TextView) a.findViewById(R.id.urlView)).getText().toString());
        // Opening the article marks it as read in AppState and also writes a read_history row to
        // the local database.
        assertTrue(AppState.getInstance().isRead("0D1003"));
        try (Cursor c = CommentLikeStore.getReadableDb().rawQuery("SELECT title FROM read_history WHERE docid = ?",
                new String[]{"0D1003"})) {
            assertTrue(c.moveToFirst());
        }
        // a swipe pages to the list's next doc, past the ad that follows this one
        swipe(a.findViewById(R.id.viewSwitcher), 300, 20);
        waitFor(() -> "0D1004".equals(a.docId) && a.news != null && html(a).contains("孩子挑食怎么办"));
    }

    @Test
    public void swipeLeftPagesToTheNextDocAndRightBack() throws Exception {
        // topic_news_array sets the order the swipes move through: 0D1003, then 0D1004.
        NewsActivity a = open(doc("0D1003").putExtra("topic_news_array", new String[]{"0D1003", "0D1004"}));
        SwipableViewSwitcher switcher = (SwipableViewSwitcher) a.findViewById(R.id.viewSwitcher);
        // Moving from x 300 to x 20 is a leftward swipe, which goes to the next doc. The reverse
        // swipe, from 20 to 300, comes back.
        swipe(switcher, 300, 20);
        waitFor(() -> "0D1004".equals(a.docId) && a.news != null && html(a).contains("孩子挑食怎么办"));
        swipe(switcher, 20, 300);
        waitFor(() -> "0D1003".equals(a.docId) && a.news != null && html(a).contains("新手爸妈最容易犯的三个错误"));
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs down, midpoint, end, up over 30 ms. For example, 300 to 20 passes x
        // 160, and y drifts only 4 px, so the motion reads as horizontal.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 202, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 204, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 204, 0));
    }

    @Test
    public void thumbUpIsSentShownAndKept() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = open(doc("0D1005"));
        View row = list(a);
        row.findViewById(R.id.btn_thumb_up).performClick();
        // The thumb-up goes out as a request, so the test polls until the server's "ups" set for
        // 0D1005 holds this user's id.
        waitFor(() -> server.store.set(server.store.ups, "0D1005").contains(u.id));
        assertEquals("1", ((TextView) row.findViewById(R.id.tvThumbUp)).getText().toString());
        // Besides the count shown in the row, the thumb state is kept locally under the doc id.
        assertEquals(ThumbState.THUMB_UP, CommentLikeStore.getThumbState("0D1005"));
    }

    @Test
    public void pageScriptOpensImagesGifVideoAndLinks() throws Exception {
        NewsActivity a = open(doc("0D1003"));
        // The page script's object is registered as "container". callJs picks the bridge method by
        // name and argument count.
        Object bridge = shadowOf(page(a)).getJavascriptInterface("container");
        String purple = server.getBaseUrl() + "image.php?url=purple";
        // Tapping image index 1 opens the slide viewer with all three article images and that
        // index.
        callJs(bridge, "image", purple, 1);
        Intent slide = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideViewActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(3, slide.getStringArrayListExtra("image_urls").size());
        assertEquals(1, slide.getIntExtra("index", -1));
        // For a GIF, the URL reaches the player as "gif_url". The two numbers are the size
        // arguments the page passes.
        callJs(bridge, "gif", purple, 10, 10);
        assertEquals(purple, shadowOf(a).getNextStartedActivity().getStringExtra("gif_url"));
        callJs(bridge, "playVideo", "http://video.example/v.mp4");
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        callJs(bridge, "link", "http://www.source.example/a");
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(HipuWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.source.example/a", link.getStringExtra("url"));
        // a channel link opens its list as a channel (type 0), a keyword link as a keyword (type 3)
        callJs(bridge, "channel", "c102", "早教");
        // A channel link with an id opens the list with type 0.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("source_type", -1));
        callJs(bridge, "channel", "", "宝宝");
        // The same call with an empty id opens the list with type 3.
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("source_type", -1));
    }

    @Test
    public void articleGifsOpenEachInTheGifPlayer() throws Exception {
        NewsActivity a = open(doc("0D1026"));
        // the page script sends the taps on .gif images to container.gif
        assertTrue(html(a).contains("container.gif("));
        Object bridge = shadowOf(page(a)).getJavascriptInterface("container");
        List<Integer> widths = new ArrayList<>();
        for (String gif : new String[]{"clap.gif", "wave.gif"}) {
            String src = server.getBaseUrl() + "image.php?url=" + gif;
            assertTrue(html(a).contains(src));
            callJs(bridge, "gif", src, 24, 24);
            // Each player is built from the intent that its own bridge call started.
            GifPlayerActivity player = Robolectric.buildActivity(GifPlayerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            waitFor(() -> player.gifView.getDrawable() instanceof GifDrawableLite);
            widths.add(player.gifView.getDrawable().getIntrinsicWidth());
        }
        // The two decoded drawables have different intrinsic widths, 48 and 32. This shows each
        // tap opened its own file and not a reused one.
        assertEquals(Arrays.asList(48, 32), widths);
    }

    @Test
    public void panelChangesFontSizeOfThePageAndNightMode() throws Exception {
        // The controller is kept because the night-mode result recreates the activity.
        // screen.get() then returns the new instance, which is different from a.
        org.robolectric.android.controller.ActivityController<NewsActivity> screen =
                Robolectric.buildActivity(NewsActivity.class, doc("0D1003")).setup();
        NewsActivity a = screen.get();
        waitFor(() -> a.news != null && html(a).contains(a.news.title));
        find(a.getWindow().getDecorView(), TextView.class, "更多").performClick();
        Intent panel = shadowOf(a).getNextStartedActivity();
        FontOptionDialog d = Robolectric.buildActivity(FontOptionDialog.class, panel).setup().get();
        String before = html(a);
        // Picking font 3 sets the application's fontSize to 3 and re-renders the page. The test
        // waits until the HTML differs from the snapshot taken before.
        d.findViewById(R.id.txtFont3).performClick();
        waitFor(() -> !html(a).equals(before));
        assertEquals(3, HipuApplication.getInstance().fontSize);
        ((View) d.findViewById(R.id.nightModeToggle).getParent()).performClick();
        assertTrue(d.isFinishing());
        assertTrue(HipuApplication.getInstance().nightMode);
        assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("nightModeChanged", 0));
        shadowOf(a).receiveResult(panel, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        // Delivering that result recreates the article. The new instance's page carries the dark
        // background style.
        waitFor(() -> screen.get() != a && screen.get().news != null && html(screen.get()).contains("background:#1e1e1e"));
    }

    @Test
    public void panelNotInterestedDislikesTheDocAndClosesTheArticle() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = open(doc("0D1019"));
        find(a.getWindow().getDecorView(), TextView.class, "更多").performClick();
        Intent panel = shadowOf(a).getNextStartedActivity();
        FontOptionDialog d = Robolectric.buildActivity(FontOptionDialog.class, panel).setup().get();
        find(d.getWindow().getDecorView(), TextView.class, "不感兴趣").performClick();
        // "Not interested" sends a dislike. The test polls the user's disliked set on the server.
        waitFor(() -> u.disliked.contains("0D1019"));
        // The article closes only after the panel's result is delivered back to it.
        shadowOf(a).receiveResult(panel, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dislikeWithAReasonReachesTheServerAndClosesTheArticle() throws Exception {
        Store.User u = signIn(server);
        NewsActivity a = open(doc("0D1006"));
        find(a.getWindow().getDecorView(), TextView.class, "不喜欢").performClick();
        // The "dislike" button opens a popup. A click on the popup's content starts the reasons
        // dialog, and idling runs the posted start.
        a.popup.getContentView().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent reasons = shadowOf(a).getNextStartedActivity();
        DislikeOptionDialog d = Robolectric.buildActivity(DislikeOptionDialog.class, reasons).setup().get();
        d.findViewById(R.id.dislike_option_2).performClick();
        // The second reason option puts the value 7 into "option" in the result.
        assertEquals(7, shadowOf(d).getResultIntent().getIntExtra("option", 0));
        shadowOf(a).receiveResult(reasons, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        waitFor(() -> u.disliked.contains("0D1006"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addressBarOpensATypedUrlInTheBrowser() throws Exception {
        NewsActivity a = open(doc("0D1003"));
        a.findViewById(R.id.urlView).performClick();
        // Tapping the host text opens the editable address container.
        assertEquals(View.VISIBLE, a.findViewById(R.id.urlContainer).getVisibility());
        EditText edit = (EditText) a.findViewById(R.id.edtSrcLink);
        edit.setText("http://www.other.example/page");
        // The GO editor action submits the typed URL, which opens it in HipuWebViewActivity.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(HipuWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.other.example/page", web.getStringExtra("url"));
    }
}
