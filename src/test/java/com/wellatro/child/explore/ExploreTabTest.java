/*
 * Drives the explore tab and the category browser in Robolectric against the fake backend. Most
 * tests first sign in a guest through HipuService, then open the home activity's explore tab and
 * build rows through the list adapter to find a card of a given class. Subscribing is checked both
 * in the server's stored user and in the button's state. Taps are checked through the next
 * activity Intent that Robolectric recorded. signInGuest is public and static, so other test
 * classes reuse it.
 */
package com.wellatro.child.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuService;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.explore.card.ExploreCardCategoryItem;
import com.wellatro.child.ui.explore.card.ExploreCardRecChnItem;
import com.wellatro.child.ui.explore.card.ExploreCardXChannelItem;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.search.CategoryChannelListActivity;

import backend.Store;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;
import unnamed.Channel;

/** The explore tab, its server cards and the category browser. */
public class ExploreTabTest extends BackendHarness {

    private NavibarHomeActivity home;
    private ListView list;

    /** A guest account, made the way the app makes it: through HipuService. */
    public static Store.User signInGuest() throws Exception {
        // Starts HipuService by hand with service_type 40 and runs it synchronously through create
        // and startCommand, since Robolectric does not run started services on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HipuService.class);
        intent.putExtra("service_type", 40);
        Robolectric.buildService(HipuService.class, intent).create().startCommand(0, 1);
        // A user id above 0 in AppState marks that the sign-in reply has been applied.
        waitFor(() -> AppState.getInstance().getUserInfo() != null && AppState.getInstance().getUserInfo().userId > 0);
        // The server's users are read under the store lock, matching the AppState id; if none
        // matches, the test fails.
        synchronized (server.store) {
            for (Store.User u : server.store.users.values()) {
                if (u.id == AppState.getInstance().getUserInfo().userId) {
                    return u;
                }
            }
        }
        throw new AssertionError("no user on the server");
    }

    private void openExplore() throws Exception {
        home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        home.findViewById(R.id.tab_explore).performClick();
        // Waits until the explore list exists and has rows, since it is filled from a server
        // reply.
        waitFor(() -> home.findViewById(R.id.listView) != null
                && ((ListView) home.findViewById(R.id.listView)).getCount() > 0);
        list = (ListView) home.findViewById(R.id.listView);
    }

    /** The row view of the first explore item of the class, bound by the explore list's adapter. */
    private <T extends View> T row(Class<T> type) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each call builds a fresh bound row that is not attached to the list; clicks on it
            // still run its own listeners.
            View v = list.getAdapter().getView(i, null, list);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no row " + type.getSimpleName());
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // activity started after the previous read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void exploreTabSubscribesAndOpensAChannel() throws Exception {
        Store.User user = signInGuest();
        openExplore();
        ExploreCardXChannelItem item = null;
        for (int i = 0; i < list.getCount() && item == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Picks the first channel card the user has not subscribed to yet, so that the tap can
            // change something.
            if (v instanceof ExploreCardXChannelItem && !user.channels.contains(((ExploreCardXChannelItem) v).item.id)) {
                item = (ExploreCardXChannelItem) v;
            }
        }
        String id = item.item.id;
        TextView book = (TextView) item.findViewById(R.id.btnBook);
        book.performClick();
        // Passes only when the server has stored the channel and the button shows the booked
        // label.
        waitFor(() -> user.channels.contains(id) && home.getString(R.string.booked).equals(book.getText().toString()));

        item.performClick();
        Intent started = nextStarted();
        assertEquals(ContentListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, ((Channel) started.getSerializableExtra("channel")).id);
    }

    @Test
    public void serverCardsOpenArticleSubscribeAndCategory() throws Exception {
        Store.User user = signInGuest();
        openExplore();

        ExploreCardRecChnItem rec = row(ExploreCardRecChnItem.class);
        String recId = rec.recChannel.channel.id;
        rec.findViewById(R.id.subscribeBtn).performClick();
        // Besides the server's record, the subscribe button must end up disabled.
        waitFor(() -> user.channels.contains(recId) && !rec.findViewById(R.id.subscribeBtn).isEnabled());
        rec.findViewById(R.id.related_news).performClick();
        Intent doc = nextStarted();
        assertEquals(NewsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(18, doc.getIntExtra("source_type", 0));

        ExploreCardCategoryItem category = row(ExploreCardCategoryItem.class);
        category.performClick();
        Intent open = nextStarted();
        assertEquals(CategoryChannelListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(category.category.id, open.getStringExtra("categoryId"));
    }

    @Test
    public void categoryBrowserPicksACategoryAndAChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryChannelListActivity.class);
        intent.putExtra("categoryId", "hot");
        CategoryChannelListActivity page = Robolectric.buildActivity(CategoryChannelListActivity.class, intent).setup().get();
        ListView categories = (ListView) page.findViewById(R.id.lsv_category);
        ListView channels = (ListView) page.findViewById(R.id.lsv_channel);
        waitFor(() -> categories.getCount() > 1 && channels.getCount() > 0);

        // Clicks whichever of positions 0 and 1 is not already selected, so that a new load is
        // triggered; for example, selected 0 gives 1.
        int other = CategoryChannelListActivity.getSelectedPosition(page) == 0 ? 1 : 0;
        categories.performItemClick(categories.getAdapter().getView(other, null, categories), other, 0);
        // The loading animation being gone while rows are present marks the new category's
        // channels as loaded.
        waitFor(() -> page.findViewById(R.id.loadingAnimation).getVisibility() == View.GONE && channels.getCount() > 0);
        Channel first = (Channel) channels.getAdapter().getItem(0);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        Intent started = nextStarted();
        assertEquals(ContentListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.id, ((Channel) started.getSerializableExtra("channel")).id);
        // The stored channel's tag must equal the picked category's id, which ties the listed
        // channels to that category.
        assertTrue(server.store.channel(first.id).optString("tag").equals(categoryIdOf(page, other)));
    }

    private static String categoryIdOf(CategoryChannelListActivity page, int position) {
        return CategoryChannelListActivity.getCategories(page).get(position).id;
    }
}
