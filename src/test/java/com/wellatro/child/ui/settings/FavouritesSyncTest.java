/*
 * Checks that favourites stored for the guest user on the server reach the favourites screen only
 * after a pull to refresh, that the search box filters them, and that deleting one in edit mode
 * removes it on the screen and on the server. The server's store is written and read under its own
 * monitor. settle() and waitStepping() let the activity's background work and its syncing dialog
 * finish between steps.
 */
package com.wellatro.child.ui.settings;

import static com.wellatro.child.ui.navibar.ChannelEditorTest.waitStepping;
import static com.wellatro.child.ui.settings.AccountFlowTest.signInAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.CommentLikeStore;
import unnamed.DocumentStore;
import unnamed.NewsItem;

/** Favourites synced from the server, searched and deleted. */
public class FavouritesSyncTest extends BackendHarness {

    @Before
    public void freshState() {
        // Each test starts from a fresh AppState, so no user or session carries over from an
        // earlier test.
        AppState.resetInstance();
    }

    private static int rows(ListView list) {
        // Pull-to-refresh adds header views to the adapter, so counting data rows means taking
        // them off. For example, 3 adapter items with 1 header gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /**
     * Runs the main looper on by 600 ms with the choreographer paused, as waitStepping does: while
     * the syncing dialog spins, an unpaused choreographer keeps a frame due and the looper never
     * reaches the end.
     */
    private static void settle() {
        ShadowChoreographer.setPaused(true);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } finally {
            // Unpausing in finally keeps later code and tests from running with frames frozen,
            // even when idleFor throws.
            ShadowChoreographer.setPaused(false);
        }
    }

    /** A finger drags the list down and lets go. */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 20 and moves in 20 px steps to y 420, one step per millisecond
        // of event time. It lifts at 500 ms, so the drag covers 400 px.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 420, 0));
    }

    @Test
    public void favouritesSyncSearchAndDelete() throws Exception {
        signInAsGuest();
        synchronized (server.store) {
            // The two favourites go straight into the user's server record under the store's
            // monitor. The app only sees them through its own requests.
            server.store.users.get(AppState.getInstance().getUserInfo().userName).favorites.put("0D1001", 1L);
            server.store.users.get(AppState.getInstance().getUserInfo().userName).favorites.put("0D1002", 2L);
        }
        FavoriteSearchActivity a = Robolectric.buildActivity(FavoriteSearchActivity.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.lsv_db_list);
        ListView list = refresh.getRefreshableView();
        // Before any pull the list has no rows: opening the screen alone does not show the
        // server's favourites.
        assertEquals(0, rows(list));
        pull(refresh);
        waitStepping(() -> rows(list) == 2);
        settle();

        ((EditText) a.findViewById(R.id.edt_search)).setText("辅食");
        waitStepping(() -> rows(list) == 1);
        ((EditText) a.findViewById(R.id.edt_search)).setText("");
        waitStepping(() -> rows(list) == 2);

        a.findViewById(R.id.btn_edit).performClick();
        // performItemClick uses adapter positions, which count header views as well.
        shadowOf(list).performItemClick(1);
        a.findViewById(R.id.btn_second).performClick();
        waitStepping(() -> rows(list) == 1);
        // the deleted one is unliked on the server too
        String userName = AppState.getInstance().getUserInfo().userName;
        // Deleting on the server happens after the row leaves the list, so the server's count is
        // polled on its own.
        waitStepping(() -> {
            synchronized (server.store) {
                return server.store.users.get(userName).favorites.size() == 1;
            }
        });

        // A second pull loads the list from the server again, so the single row shows that the
        // deletion was stored there and was not only removed locally.
        pull(refresh);
        waitStepping(() -> !refresh.isRefreshing());
        settle();
        assertEquals(1, rows(list));
    }

}
