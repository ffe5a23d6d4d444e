/*
 * Tests ChannelListActivity as opened from NavibarHomeActivity: adds, a removal and a drag reorder
 * must reach both the local ChannelManager list and the user's channels on the server, and the
 * home tabs must follow. Before each test, signInWithServerChannels logs in a silent guest and
 * stores the guest's server channels locally, so both lists start out equal. userChannels copies
 * the server list under the store's lock, and localIds reads the local list; the main test
 * compares both with the same expected order after leaving the editor. waitStepping replaces
 * waitFor wherever a loading dialog is on screen.
 */
package com.wellatro.child.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ApiConfig;
import unnamed.AppState;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.GuestLoginTask;

/** The channel editor opened from the home screen: add, remove, drag, and the list on leaving. */
public class ChannelEditorTest extends BackendHarness {

    /** Signs in as a guest through the app and takes the guest's server channels as the stored list. */
    static void signInWithServerChannels() throws Exception {
        // The silent guest login is dispatched with no listener, so a cookie appearing in AppState
        // is the sign that it finished.
        GuestLoginTask login = new GuestLoginTask(null);
        login.setSilent(true);
        login.dispatch();
        waitFor(() -> AppState.getInstance().getCookie() != null);
        List<Channel> channels = new ArrayList<Channel>();
        for (String id : userChannels()) {
            channels.add(Channel.parse(server.store.channel(id)));
        }
        ChannelManager.getInstance().reload();
        ChannelManager.getInstance().saveChannels(channels);
    }

    static List<String> userChannels() {
        synchronized (server.store) {
            // Copied under the store's lock, so the caller compares a snapshot that the backend
            // thread cannot change.
            return new ArrayList<String>(server.store.userById(AppState.getInstance().getUserInfo().userId).channels);
        }
    }

    static List<String> localIds() {
        List<String> ids = new ArrayList<String>();
        for (Channel c : ChannelManager.getInstance().getSubscribedChannels()) {
            ids.add(c.id);
        }
        return ids;
    }

    /**
     * Like waitFor, but runs the main looper by clock steps: a spinning loading dialog keeps asking for
     * frames, and an idle() would never end while it shows.
     */
    public static void waitStepping(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Frames stay paused while stepping and are resumed in finally, even after a timeout. Each
        // round moves the looper clock on 20 ms and sleeps 20 ms of real time so background
        // threads progress, failing after 10 s.
        ShadowChoreographer.setPaused(true);
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Before
    public void signIn() throws Exception {
        signInWithServerChannels();
    }

    private static void touch(View grid, int action, View at) {
        long t = SystemClock.uptimeMillis();
        // The event sits at the centre of at, in the grid's coordinates because at is one of its
        // children, and goes to the grid so its drag handling sees it.
        MotionEvent e = MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
    }

    @Test
    public void editFromHomeAddsRemovesAndReordersOnServerAndTabs() throws Exception {
        ActivityController<NavibarHomeActivity> home = Robolectric.buildActivity(NavibarHomeActivity.class).setup();
        home.get().findViewById(R.id.imv_channel_expand).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), edit.getComponent().getClassName());

        ChannelListActivity editor = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().visible().get();
        GridView add = (GridView) editor.findViewById(R.id.add_channels_grid);
        // Suggestions load from the server; more than two are needed so the first two ids can be
        // read.
        waitFor(() -> add.getAdapter().getCount() > 2);
        String first = ((Channel) add.getAdapter().getItem(0)).id;
        String second = ((Channel) add.getAdapter().getItem(1)).id;
        // Clicking position 0 twice adds the first suggestion and then the second, which moves up
        // to position 0 once the first has left the add grid.
        add.performItemClick(null, 0, 0);
        add.performItemClick(null, 0, 0);
        GridView grid = (GridView) editor.findViewById(R.id.channels_grid);
        waitFor(() -> grid.getAdapter().getCount() == 6);

        // sort mode shows the close buttons: remove the channel at 3, then drag the last to the front
        editor.findViewById(R.id.sortBtn).performClick();
        waitFor(() -> grid.getChildCount() == 6);
        List<String> expected = new ArrayList<String>();
        // Position 0 is left out: the stored list holds only the grid's entries from 1 on, which
        // is also why tab 1, not tab 0, shows the first stored channel.
        for (int i = 1; i < 6; i++) {
            expected.add(((Channel) grid.getAdapter().getItem(i)).id);
        }
        // added channels go after the default groups g0, g1: the second added is at 3 and is the one removed
        assertEquals(Arrays.asList("g0", "g1", second, first), expected.subList(0, 4));
        // Worked through: [g0, g1, second, first, x] loses second to give [g0, g1, first, x], and
        // moving index 3 to the front gives [x, g0, g1, first], the order the drag below must
        // produce.
        expected.remove(second);
        expected.add(0, expected.remove(3));
        // Grid child 3 is the second-added channel. Two seconds of looper time let the removal
        // finish before both the adapter and the child counts drop to 5.
        grid.getChildAt(3).findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> grid.getAdapter().getCount() == 5 && grid.getChildCount() == 5);
        View last = grid.getChildAt(4);
        // Down on the last tile, then move to and up on child 1, drags it to the front of the
        // stored entries; pressing sortBtn again leaves sort mode.
        touch(grid, MotionEvent.ACTION_DOWN, last);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        editor.findViewById(R.id.sortBtn).performClick();

        // Leaving shows a loading dialog while the changes are saved, hence waitStepping; peek
        // leaves the Intent in place for getNextStartedActivity below.
        editor.onBackPressed();
        waitStepping(() -> {
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return back != null && NavibarHomeActivity.class.getName().equals(back.getComponent().getClassName());
        });
        assertEquals(expected, localIds());
        assertEquals(expected, userChannels());

        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("is_channel_changed", false));
        // Delivering the returned Intent, flagged is_channel_changed, to the resumed home must
        // rebuild its tabs to five, with the first stored channel's name at index 1.
        home.newIntent(back).resume();
        LinearLayout tabs = PagerSlidingTabStrip.getTabsContainer((PagerSlidingTabStrip) home.get().findViewById(R.id.navi_tabs));
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals(ChannelManager.getInstance().getSubscribedChannels().get(0).name, ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void failedSuggestionsStillHideTheProgress() throws Exception {
        Robolectric.buildActivity(NavibarHomeActivity.class).setup().get().findViewById(R.id.imv_channel_expand).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With the base URL on port 1 the suggestions request fails; the progress bar must still
        // end GONE with an empty add grid, and the real URL is restored in finally.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/Website/");
        try {
            ChannelListActivity editor = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().get();
            waitStepping(() -> editor.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals(0, ((GridView) editor.findViewById(R.id.add_channels_grid)).getAdapter().getCount());
        } finally {
            ApiConfig.setBaseUrl(server.getBaseUrl());
        }
    }
}
