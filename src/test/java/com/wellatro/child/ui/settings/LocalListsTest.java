/*
 * Checks lists the app keeps itself or reads once: the reading history built from opened articles,
 * the city picker that renames the local channel, and the recommended apps list. Every test starts
 * from a reset AppState. Rows are read from the list adapters after waiting for asynchronous
 * loads.
 */
package com.wellatro.child.ui.settings;

import static com.wellatro.child.ui.settings.AccountFlowTest.signInAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.CommentLikeStore;

/** Favourites with their sync, the reading history, the local city, the recommended apps. */
public class LocalListsTest extends BackendHarness {

    @Before
    public void freshState() {
        AppState.resetInstance();
    }


    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void readArticlesShowInTheHistoryUntilCleared() throws Exception {
        for (String docid : new String[] {"0D1001", "0D1002", "0D1003"}) {
            // Each article is opened and then finished, which fills the history.
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                    new Intent().putExtra("docid", docid)).setup().get();
            waitFor(() -> {
                // Column 0 of the history cursor holds the docid. The cursor is closed on every
                // poll so that none are left open.
                android.database.Cursor c = CommentLikeStore.queryHistory();
                boolean found = false;
                while (c.moveToNext()) {
                    found |= c.getString(0).equals(docid);
                }
                c.close();
                return found;
            });
            news.finish();
        }
        ReadingHistoryActivity h = Robolectric.buildActivity(ReadingHistoryActivity.class).setup().get();
        ListView list = (ListView) h.findViewById(R.id.lsv_reading_history);
        assertEquals(3, list.getAdapter().getCount());
        // The clear handler is called directly with a null view, which the handler must accept.
        h.onClearAllRecords(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After clearing, the adapter may be removed, so a null adapter counts as zero rows.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        assertEquals(View.VISIBLE, h.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void cityPrefixPicksTheLocalCity() throws Exception {
        signInAsGuest();
        // The local channel "c101" is put among the subscribed channels so the city change has a
        // channel to rename.
        Channel local = new Channel();
        local.id = "c101";
        local.name = "北京";
        ChannelManager.getInstance().getSubscribedChannels().add(local);
        Intent intent = new Intent().putExtra("current_city", "北京").putExtra("current_cid", "c101");
        ResetCityActivity a = Robolectric.buildActivity(ResetCityActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edt_search)).setText("长");
        ListView list = (ListView) a.findViewById(R.id.lsv_city);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        // populateItems creates child views. The order of the two matches is not assumed, so the
        // row showing "长沙" is looked up.
        int pos = ((TextView) list.getChildAt(0).findViewById(R.id.txv_city_name)).getText().toString().equals("长沙") ? 0 : 1;
        shadowOf(list).performItemClick(pos);
        waitFor(a::isFinishing);
        // The channel object itself is renamed, and the server stores the new name at index 1 of
        // the array kept under the channel id.
        assertEquals("长沙", local.name);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(NavibarHomeActivity.class.getName(), home.getComponent().getClassName());
        String user = AppState.getInstance().getUserInfo().userName;
        assertEquals("长沙", server.store.users.get(user).localCities.get("c101")[1]);
    }

    @Test
    public void recommendedAppsAreListed() throws Exception {
        // No sign-in happens here, so the list loads without a user.
        AppRecommendationActivity a = Robolectric.buildActivity(AppRecommendationActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("宝宝识字", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("每天五分钟，快乐学汉字",
                ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
    }
}
