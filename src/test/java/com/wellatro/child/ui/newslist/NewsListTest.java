/*
 * Robolectric tests cover the news list on the home screen's main page channel for a newly
 * signed-in guest. The tests cover four areas: loading cards from the harness's server store,
 * pull-to-refresh with the server up or down, paging to the end, and tapping a card with the
 * extras it carries. Other tests check removing a card, redrawing after event bus posts, and
 * opening or booking channels from group and recommendation rows. It also covers the search hint
 * shown in the home search box. The list helper resolves the current pager page every time it is
 * called, the title helper reads only laid-out rows, and the docIds helper reads the data source's
 * full list.
 */
package com.wellatro.child.ui.newslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.wellatro.child.ui.navibar.HomeTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.AppState;
import unnamed.ChannelEntry;
import unnamed.ChannelEvent;
import unnamed.ChannelManager;
import unnamed.ChannelPagerAdapter;
import unnamed.ChannelScrollEvent;
import unnamed.EventBusManager;
import unnamed.GuestLoginTask;
import unnamed.ListItem;
import unnamed.ListItemType;
import unnamed.ListReloadEvent;
import unnamed.ListUpdateEvent;
import unnamed.NewsItem;

/** The home screen's news list: cards from the server, refresh, paging, opening and removing a card. */
public class NewsListTest extends BackendHarness {

    NavibarHomeActivity home;

    /** A new user: a guest account, then home on the main page channel. */
    @Before
    public void openHome() throws Exception {
        GuestLoginTask login = new GuestLoginTask(null);
        // The guest login runs silently, and the wait until the titles list is no longer empty
        // means the first page of cards is drawn before any test starts.
        login.setSilent(true);
        login.dispatch();
        waitFor(() -> AppState.getInstance().getCookie() != null);
        home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        waitFor(() -> !titles().isEmpty());
    }

    NewsListView list() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.navi_pager);
        // The page is looked up from the pager's current item each time, so the result follows any
        // page change.
        View page = ((ChannelPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
        return find(page, NewsListView.class);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<String>();
        ListView lv = list().getRefreshableView();
        // Only laid-out children are read, so the titles are those of visible rows, and rows with
        // no news_title view are skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.news_title);
            if (t != null) {
                titles.add(t.getText().toString());
            }
        }
        return titles;
    }

    List<String> docIds() {
        List<String> ids = new ArrayList<String>();
        // This reads the data source's full list rather than the views, and leaves out ADVERTISE
        // items.
        for (NewsItem n : NewsListView.dataSourceOf(list()).getNewsList()) {
            if (n.type != ListItemType.ADVERTISE) {
                ids.add(n.docId);
            }
        }
        return ids;
    }

    String newestTitle() {
        JSONObject newest = null;
        for (JSONObject n : server.store.news) {
            // Dates are compared as strings, which orders correctly for the fixed-width
            // "yyyy-MM-dd HH:mm:ss" form used in this file. An empty store makes newest stay null
            // and the return throw.
            if (newest == null || n.optString("date").compareTo(newest.optString("date")) > 0) {
                newest = n;
            }
        }
        return newest.optString("title");
    }

    /** A pull down the list past its header, as a finger does. */
    public static void pull(NewsListView v) {
        // Event times are offset by the y value, so the finger moves 30 px every 30 ms from y 30
        // to 390 and lifts at y 400, t + 500 ms: a drag of 390 px.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void homeShowsMainPageCardsFromServer() throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.navi_pager);
        assertEquals(0, pager.getCurrentItem());
        // Home opens at position 0, which is titled with the main_page_channel string.
        assertEquals(home.getString(R.string.main_page_channel), pager.getAdapter().getPageTitle(0));
        assertEquals(newestTitle(), titles().get(0));
        // The first load is expected to give exactly 30 non-advertising items.
        assertEquals(30, docIds().size());
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        // The new item is a copy of an existing one with a new docid, title and a far-future date,
        // so it sorts as the newest.
        JSONObject fresh = new JSONObject(server.store.news.get(0).toString())
                .put("docid", "0D9001").put("title", "刚刚发布的新文章").put("date", "2099-01-01 00:00:00");
        synchronized (server.store) {
            server.store.news.add(fresh);
        }
        pull(list());
        // The refresh has already started when pull returns, before any waiting.
        assertTrue(list().isRefreshing());
        waitFor(() -> !list().isRefreshing() && titles().contains("刚刚发布的新文章"));
        // The new document must come first in the data source after the refresh.
        assertEquals("0D9001", docIds().get(0));
    }

    @Test
    public void refreshWithServerDownKeepsCardsAndEnds() throws Exception {
        List<String> before = titles();
        String base = ApiConfig.getBaseUrl();
        // Port 1 on the loopback address refuses the connection, so the refresh fails. The finally
        // block restores the base URL even if the wait fails.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        try {
            pull(list());
            waitFor(() -> !list().isRefreshing());
        } finally {
            ApiConfig.setBaseUrl(base);
        }
        // A failed refresh must leave the shown titles exactly as they were.
        assertEquals(before, titles());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        int total = server.store.news.size();
        ListView lv = list().getRefreshableView();
        // Selecting the last row pulls the list to its end. The list keeps loading pages until
        // every server item is present.
        lv.setSelection(lv.getCount() - 1);
        waitFor(() -> docIds().size() == total);
        assertTrue(NewsListView.dataSourceOf(list()).isLoadFinished());
        // Comparing the size of a HashSet of the ids with the server count shows that no document
        // was loaded twice.
        assertEquals(total, new java.util.HashSet<String>(docIds()).size());
    }

    @Test
    public void tappingCardOpensArticleWithListExtras() throws Exception {
        ListView lv = list().getRefreshableView();
        // Child 1 and position first + 1 name the same row, since child indexes count from the
        // first visible position.
        int row = lv.getFirstVisiblePosition() + 1;
        View card = lv.getChildAt(1);
        ListItem item = (ListItem) lv.getItemAtPosition(row);
        lv.performItemClick(card, row, row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((NewsItem) item.data).docId, open.getStringExtra("docid"));
        assertEquals(item.index, open.getIntExtra("index", -1));
        assertEquals(1, open.getIntExtra("source_type", -1));
        // "-999" is the main page channel id, and it appears both as an extra and inside the
        // params bundle.
        assertEquals("-999", open.getStringExtra("channelid"));
        assertFalse(open.getBooleanExtra("is_joke", true));
        assertEquals("-999", open.getBundleExtra("params").getString("channelid"));
        assertTrue(open.hasExtra("has_sticky_date_header"));
        assertTrue(open.hasExtra("refineView"));
        // Opening an article also stores the list's data source in the app state.
        assertTrue(AppState.getInstance().currentDataSource == NewsListView.dataSourceOf(list()));
    }

    @Test
    public void crossRemovesCardAndTellsServer() throws Exception {
        ListView lv = list().getRefreshableView();
        // The first child after the header views is the first card. Its title is read from the
        // view, while the doc id is taken from the first data item.
        View card = lv.getChildAt(lv.getHeaderViewsCount());
        String title = ((TextView) card.findViewById(R.id.news_title)).getText().toString();
        String docId = docIds().get(0);
        card.findViewById(R.id.btnToggle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btnDelete).performClick();
        int uid = AppState.getInstance().getUserInfo().userId;
        // Removal is complete when the server's disliked set for the user holds the doc and the
        // title is no longer shown.
        waitFor(() -> server.store.userById(uid).disliked.contains(docId) && !titles().contains(title));
        assertFalse(docIds().contains(docId));
    }

    @Test
    public void commentCountChangeElsewhereRefreshesCard() throws Exception {
        NewsItem first = NewsListView.dataSourceOf(list()).getNewsList().get(0);
        // The model is changed before the event is posted, so the redraw has the new count to
        // show.
        first.commentCount = 7;
        EventBusManager.getInstance().post(new ListUpdateEvent(first.docId, 7));
        ListView lv = list().getRefreshableView();
        waitFor(() -> "7".equals(((TextView) lv.getChildAt(lv.getHeaderViewsCount())
                .findViewById(R.id.txtCommentCount)).getText().toString()));
    }

    String commentCountAt(int child) {
        // The child index is relative to the first visible row.
        ListView lv = list().getRefreshableView();
        return ((TextView) lv.getChildAt(child).findViewById(R.id.txtCommentCount)).getText().toString();
    }

    /** A channel event of another channel, a doc reload and a scroll to this channel redraw; its own channel's do not. */
    @Test
    public void channelScrollAndReloadEventsRedrawTheList() throws Exception {
        ListView lv = list().getRefreshableView();
        int top = lv.getHeaderViewsCount();
        NewsItem first = (NewsItem) ((ListItem) lv.getItemAtPosition(top)).data;
        first.commentCount = 11;
        // An event for the list's own channel, "-999", must not redraw the list. Idling lets it be
        // handled before the count is checked.
        EventBusManager.getInstance().post(new ChannelEvent("-999", "首页", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("11", commentCountAt(top));
        EventBusManager.getInstance().post(new ChannelEvent("c104", "亲子游戏", true));
        waitFor(() -> "11".equals(commentCountAt(top)));

        first.commentCount = 12;
        // A reload event naming the document redraws the row with its new count.
        EventBusManager.getInstance().post(new ListReloadEvent(first.docId));
        waitFor(() -> "12".equals(commentCountAt(top)));

        int at = top + 1;
        // The scan starts below the first card and takes the first row of type NEWS.
        while (((ListItem) lv.getItemAtPosition(at)).type != ListItemType.NEWS) {
            at++;
        }
        // The result is copied into a final local so the lambda below can capture it.
        int row = at;
        ((NewsItem) ((ListItem) lv.getItemAtPosition(row)).data).commentCount = 13;
        EventBusManager.getInstance().post(new ChannelScrollEvent("-999", row));
        // The scroll event makes that row the first visible one, so child 0 must show its new
        // count of 13.
        waitFor(() -> lv.getFirstVisiblePosition() == row && "13".equals(commentCountAt(0)));
    }

    /** The "more" row under a news group opens the group's channel. */
    @Test
    public void moreRowOfNewsGroupOpensItsChannel() throws Exception {
        ListView lv = list().getRefreshableView();
        int row = 0;
        // The scan starts at position 0 and casts each item to ListItem, stopping at the first
        // RECOMMEND_MORE_NEWS row.
        while (((ListItem) lv.getItemAtPosition(row)).type != ListItemType.RECOMMEND_MORE_NEWS) {
            row++;
        }
        // The row view is built directly, because the row may sit below the laid-out part of the
        // list.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), open.getComponent().getClassName());
        // The more row is expected to open channel "c102" together with its name.
        assertEquals("c102", open.getStringExtra("channelid"));
        assertEquals("早教", open.getStringExtra("channelname"));
    }

    int rowOf(ListItemType type) {
        ListView lv = list().getRefreshableView();
        int row = 0;
        // Every position from 0 is cast to ListItem, so the method returns the first position of
        // the given type.
        while (((ListItem) lv.getItemAtPosition(row)).type != type) {
            row++;
        }
        return row;
    }

    /** A news group further down home shows its title and book button on its first row; the button books its channel. */
    @Test
    public void newsGroupOnHomeShowsItsHeaderAndBooksItsChannel() throws Exception {
        ListView lv = list().getRefreshableView();
        int row = rowOf(ListItemType.NEWSLIST);
        // The NEWSLIST group must not be the first row of the list.
        assertTrue(row > 0);
        View card = lv.getAdapter().getView(row, null, lv);
        assertEquals(View.VISIBLE, card.findViewById(R.id.headerTitleLine).getVisibility());
        assertEquals("早教精选", ((TextView) card.findViewById(R.id.headerTitle)).getText().toString());
        card.findViewById(R.id.bookChn).performClick();
        int uid = AppState.getInstance().getUserInfo().userId;
        // Booking is complete when the channel is in the server's list for the user and
        // ChannelManager reports it as subscribed.
        waitFor(() -> server.store.userById(uid).channels.contains("c102") && ChannelManager.getInstance().isSubscribed("c102"));
    }

    /** A recommended channel row shows its channel, opens it and books it; the row after it opens channel search. */
    @Test
    public void recommendedChannelRowOpensAndBooksItsChannel() throws Exception {
        ListView lv = list().getRefreshableView();
        int row = rowOf(ListItemType.CHANNELS);
        View card = lv.getAdapter().getView(row, null, lv);
        // The card's tag holds its ListItem, whose data is the recommended ChannelEntry.
        ChannelEntry entry = (ChannelEntry) ((ListItem) card.getTag()).data;
        assertEquals(entry.channelName, ((TextView) card.findViewById(R.id.txtTitle)).getText().toString());
        lv.performItemClick(card, row, row);
        // Tapping the row must open the channel it names.
        assertEquals(entry.channelId, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("channelid"));

        int more = rowOf(ListItemType.RECOMMEND_MORE_CHNS);
        View moreRow = lv.getAdapter().getView(more, null, lv);
        assertEquals("发现更多频道", ((TextView) moreRow.findViewById(R.id.title)).getText().toString());
        lv.performItemClick(moreRow, more, more);
        assertEquals(SearchChannelActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The card built earlier is still used to tap subscribe after the two other clicks.
        card.findViewById(R.id.subscribeBtn).performClick();
        int uid = AppState.getInstance().getUserInfo().userId;
        waitFor(() -> server.store.userById(uid).channels.contains(entry.channelId)
                && ChannelManager.getInstance().isSubscribed(entry.channelId));
        // Once the channel is booked, no CHANNELS row for it may remain anywhere in the list.
        waitFor(() -> {
            for (int i = 0; i < lv.getCount(); i++) {
                Object o = lv.getItemAtPosition(i);
                if (o instanceof ListItem && ((ListItem) o).type == ListItemType.CHANNELS
                        && entry.channelId.equals(((ChannelEntry) ((ListItem) o).data).channelId)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The list's search hint shows in the home search box, which searches the word after its colon. */
    @Test
    public void searchHintOfTheListShowsAndSearchesItsWord() throws Exception {
        TextView search = (TextView) home.findViewById(R.id.txtSearch);
        // The box shows a fixed prefix followed by the newest title, and the text after the colon
        // is passed on as recommend_word.
        waitFor(() -> ("大家都在搜:" + newestTitle()).equals(search.getText().toString()));
        search.performClick();
        assertEquals(newestTitle(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("recommend_word"));
    }
}
