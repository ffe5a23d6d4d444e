/*
 * Exercises ContentListActivity in Robolectric against the fake backend, entering it from a deep
 * link, from extras for a source, keyword or hot list, through a recreate, and from a push
 * notification. Services the screen starts are run by hand, and waitFor polls advance the main
 * looper in 100 ms steps so that delayed list rows appear. Results are checked on both sides:
 * titles, button states and started Intents on the device, and the user's channels and read
 * reports on the server, read under the store lock.
 */
package com.wellatro.child.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuService;
import com.wellatro.child.explore.ExploreTabTest;
import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.search.SearchChannelActivity;
import com.wellatro.child.ui.share.ShareAppPicker;

import backend.Store;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;

/** The channel content list: opened from a link, by channel, keyword, source or hot list. */
public class ContentListTest extends BackendHarness {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Matches the AppState user id against the server's users under the store lock, and fails when
     * none matches.
     */
    private static Store.User currentUser() {
        synchronized (server.store) {
            for (Store.User u : server.store.users.values()) {
                if (u.id == AppState.getInstance().getUserInfo().userId) {
                    return u;
                }
            }
        }
        throw new AssertionError("no user");
    }

    /** Runs the service the screen started, as the system would. */
    private static void runStartedService() {
        // Takes the next service Intent the screen requested, asserts that it targets HipuService,
        // and runs it synchronously, since Robolectric records started services without running
        // them.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(HipuService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HipuService.class, service).create().startCommand(0, 1);
    }

    private static NewsListView newsList(View v) {
        // Unlike the copy in FeedAdTest, this search takes the first NewsListView whether it is
        // shown or not.
        if (v instanceof NewsListView) {
            return (NewsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NewsListView found = newsList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper's clock run on by 100 ms: the list shows its rows after a short delay. */
    static boolean ticked() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Always true, so it can lead a waitFor condition joined with && and advance the clock on
        // every poll.
        return true;
    }

    @Test
    public void linkOpensChannelListThenBookShareAndSearch() throws Exception {
        // The channel name is Uri-encoded into the query, and the page must show it decoded.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wellatro://channel?channelid=c102&channelname="
                + Uri.encode("早教")));
        ContentListActivity page = Robolectric.buildActivity(ContentListActivity.class, link).setup().get();
        // The link page asks for a HipuService start; the next line waits for the user id that
        // appears in AppState afterwards.
        runStartedService();
        waitFor(() -> AppState.getInstance().getUserInfo() != null && AppState.getInstance().getUserInfo().userId > 0);
        assertEquals("早教", ((TextView) page.findViewById(R.id.txv_title)).getText().toString());
        // The list must pass two rows before the header buttons are used.
        waitFor(() -> ticked() && newsList(page.getWindow().getDecorView()) != null
                && newsList(page.getWindow().getDecorView()).getRefreshableView().getCount() > 2);

        page.findViewById(R.id.btn_header_book).performClick();
        Store.User user = currentUser();
        // Booking must reach the server's record for c102 and also disable the button.
        waitFor(() -> user.channels.contains("c102") && !page.findViewById(R.id.btn_header_book).isEnabled());
        assertEquals(page.getString(R.string.booked), ((TextView) page.findViewById(R.id.txv_book_status)).getText().toString());

        page.findViewById(R.id.btn_header_share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareAppPicker.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getSerializableExtra("shareData"));

        page.findViewById(R.id.search_box_container).performClick();
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(SearchChannelActivity.class.getName(), search.getComponent().getClassName());
        // Opening search also finishes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void recreatedPageShowsOneListUnderItsTitle() throws Exception {
        Intent source = new Intent(app(), ContentListActivity.class).putExtra("source_type", 7)
                .putExtra("sourcename", "育儿周刊").putExtra("keywords", "育儿周刊");
        ActivityController<ContentListActivity> controller = Robolectric.buildActivity(ContentListActivity.class, source).setup();
        // recreate destroys the activity and builds it again; the rebuilt page must hold exactly
        // one child in its container, not one per creation.
        controller.recreate();
        ContentListActivity page = controller.get();
        ViewGroup container = (ViewGroup) page.findViewById(R.id.fragment_container);
        waitFor(() -> container.getChildCount() > 0);
        assertEquals(1, container.getChildCount());
        assertEquals("育儿周刊", ((TextView) page.findViewById(R.id.txv_title)).getText().toString());
    }

    @Test
    public void linkWithoutNameClosesAndSourceTypesPickTitleAndBook() throws Exception {
        Intent noName = new Intent(Intent.ACTION_VIEW, Uri.parse("wellatro://channel?channelid=c102"));
        ActivityController<ContentListActivity> closed = Robolectric.buildActivity(ContentListActivity.class, noName).create();
        // create alone is enough here: a link without channelname finishes during creation, and so
        // does a view Intent with no data.
        assertTrue(closed.get().isFinishing());
        closed.destroy();
        ActivityController<ContentListActivity> noLink = Robolectric.buildActivity(ContentListActivity.class,
                new Intent(Intent.ACTION_VIEW)).create();
        assertTrue(noLink.get().isFinishing());
        noLink.destroy();
        // the link's name is decoded once; a percent sign in it stays
        Intent percent = new Intent(Intent.ACTION_VIEW, Uri.parse("wellatro://channel?channelid=c102&channelname="
                + Uri.encode("100%早教")));
        // Uri.encode turns the percent sign into %25, and one decode gives back 100%早教 exactly.
        ContentListActivity percentPage = Robolectric.buildActivity(ContentListActivity.class, percent).setup().get();
        assertEquals("100%早教", ((TextView) percentPage.findViewById(R.id.txv_title)).getText().toString());

        // Channel id -998 must give the hot_news title and an INVISIBLE book button, which still
        // keeps its layout space.
        Intent hot = new Intent(app(), ContentListActivity.class).putExtra("channelid", "-998");
        ContentListActivity hotPage = Robolectric.buildActivity(ContentListActivity.class, hot).setup().get();
        assertEquals(hotPage.getString(R.string.hot_news), ((TextView) hotPage.findViewById(R.id.txv_title)).getText().toString());
        assertEquals(View.INVISIBLE, hotPage.findViewById(R.id.btn_header_book).getVisibility());

        // The keyword page needs a signed-in guest so that booking has a server user to change.
        Store.User user = ExploreTabTest.signInGuest();
        Intent keyword = new Intent(app(), ContentListActivity.class).putExtra("keywords", "宝宝").putExtra("source_type", 3);
        ContentListActivity page = Robolectric.buildActivity(ContentListActivity.class, keyword).setup().get();
        assertEquals("宝宝", ((TextView) page.findViewById(R.id.txv_title)).getText().toString());
        // the loaded list leaves the user's channels as they are until the tap
        int channels = ChannelManager.getInstance().getChannelCount();
        int booked = user.channels.size();
        waitFor(() -> ticked() && newsList(page.getWindow().getDecorView()).getRefreshableView().getCount() > 2);
        assertEquals(channels, ChannelManager.getInstance().getChannelCount());
        page.findViewById(R.id.btn_header_book).performClick();
        waitFor(() -> user.channels.size() > booked && !page.findViewById(R.id.btn_header_book).isEnabled());
    }

    /** A pushed channel's notification opens its list, reported with the push id, which its articles carry on. */
    @Test
    public void channelPushOpensItsListWithThePushId() throws Exception {
        ExploreTabTest.signInGuest();
        // The payload is UTF-8 JSON handed straight to the receiver's onReceive; its rid r9 is the
        // push id that the later checks follow.
        Intent push = new Intent().putExtra("action", 10001).putExtra("payload",
                "{\"text\":\"早教\",\"channelid\":\"c102\",\"channelname\":\"早教\",\"rid\":\"r9\"}".getBytes(StandardCharsets.UTF_8));
        new GetuiPushReceiver().onReceive(app(), push);
        // Idling the main looper runs the work the receiver posted, so the notification exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found under id "r9".hashCode(), and the Intent saved in its
        // PendingIntent opens the page just as a tap would.
        Intent open = shadowOf(shadowOf(nm).getNotification("r9".hashCode()).contentIntent).getSavedIntent();
        ContentListActivity page = Robolectric.buildActivity(ContentListActivity.class, open).setup().get();
        waitFor(() -> ticked() && newsList(page.getWindow().getDecorView()).getRefreshableView().getCount() > 2);
        // The server must store a read for channel c102 that carries push_type r9.
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.reads.stream().anyMatch(r -> "c102".equals(r.optString("channel_id"))
                        && "r9".equals(r.optString("push_type")));
            }
        });

        ListView lv = newsList(page.getWindow().getDecorView()).getRefreshableView();
        // Header rows come first, so the first article row sits at getHeaderViewsCount(); that
        // value is passed as both position and id.
        int row = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent article = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        // The article Intent must carry the push id under PT and point at a stored document of
        // channel c102.
        assertEquals("r9", article.getStringExtra("PT"));
        synchronized (server.store) {
            assertEquals("c102", server.store.doc(article.getStringExtra("docid")).optString("channel_id"));
        }
    }
}
