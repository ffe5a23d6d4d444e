/*
 * Robolectric tests cover the home screen's channel tabs on the paused main looper, whose clock
 * the tests advance by set amounts to check timed hint popups. One test checks three behaviours of
 * the tabs: a recent channel's red dot, the page switch and dot clearing when its tab is tapped,
 * and the refresh and swipe hints that open and close on schedule. The other test simulates a
 * local channel's list proposing a new city. It checks that confirming the prompt renames the
 * channel locally and in the server's per-user city map, and then reopens home on that channel.
 * Popups are found by scanning every window root for an image made from a given drawable.
 */
package com.wellatro.child.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.ChannelPagerAdapter;
import unnamed.LocationSwitchedListener;

/** The home channel tabs: tapping a tab, the first-use hint popups, a local channel's city switch. */
public class HomeChannelTabsTest extends BackendHarness {

    @Before
    public void signIn() throws Exception {
        // The sign-in runs first, and the looper is then idled so that tasks it posted have run
        // before the tip store is reset.
        ChannelEditorTest.signInWithServerChannels();
        shadowOf(Looper.getMainLooper()).idle();
        // the first-use tip store is a process-wide singleton (and screens of earlier tests may have
        // asked it): start from this test's fresh preferences
        Field tips = unnamed.FtueManager.class.getDeclaredField("instance");
        // The field is private and static, so it is made accessible and then set with a null
        // receiver.
        tips.setAccessible(true);
        tips.set(null, null);
    }

    private static ViewPager pager(NavibarHomeActivity home) {
        return (ViewPager) home.findViewById(R.id.navi_pager);
    }

    private static void idle(long ms) {
        // The main looper is paused, so this advances its clock by ms and runs only the tasks due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Whether a popup window showing the drawable is open. */
    private static boolean popupShown(int drawable) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every open window root is checked, since a popup is a separate window from the activity.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Only the first ImageView found in each root is compared, by the resource id its
            // drawable was created from.
            ImageView image = root == null ? null : HomeTest.find(root, ImageView.class);
            if (image != null && image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabTapSwitchesPageClearsRedDotAndShowsHintsThatClose() throws Exception {
        // The third subscribed channel is used as the target, and marking it as a recent item
        // gives its tab a red dot.
        Channel target = ChannelManager.getInstance().getSubscribedChannels().get(2);
        HipuApplication.getInstance().addRecentItem(target.id);
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        // the refresh hint comes five seconds after the screen shows and closes three seconds later
        idle(5000);
        assertTrue(popupShown(R.drawable.toppage_refresh_popup));
        idle(3000);
        // Idling 5000 ms and then 3000 ms checks both edges of the refresh hint's timing.
        assertFalse(popupShown(R.drawable.toppage_refresh_popup));

        ChannelPagerAdapter adapter = (ChannelPagerAdapter) pager(home).getAdapter();
        int at = adapter.indexOfChannel(target.id);
        LinearLayout tabs = PagerSlidingTabStrip.getTabsContainer((PagerSlidingTabStrip) home.findViewById(R.id.navi_tabs));
        // Index 2 of a TextView's compound drawables is the right-hand one, where the red dot is
        // drawn.
        assertTrue(((TextView) tabs.getChildAt(at)).getCompoundDrawables()[2] != null);
        tabs.getChildAt(at).performClick();
        // The 100 ms of idling lets the tap's posted work run before the checks.
        idle(100);
        assertEquals(at, pager(home).getCurrentItem());
        // Tapping the tab must remove the channel from the recent items and drop the dot from the
        // tab.
        assertFalse(HipuApplication.getInstance().containsRecentItem(target.id));
        assertNull(((TextView) tabs.getChildAt(at)).getCompoundDrawables()[2]);
        // the first switch to another channel shows the swipe hint once, for three seconds
        assertTrue(popupShown(R.drawable.group_popup));
        idle(3000);
        assertFalse(popupShown(R.drawable.group_popup));
        // A second switch, this time to tab 1, must not show the swipe hint again.
        tabs.getChildAt(1).performClick();
        idle(100);
        assertFalse(popupShown(R.drawable.group_popup));
    }

    @Test
    public void localChannelOffersTheNewCityAndResetsIt() throws Exception {
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        ChannelPagerAdapter adapter = (ChannelPagerAdapter) pager(home).getAdapter();
        // The test needs "c107" to be a channel on the home pager.
        int at = adapter.indexOfChannel("c107");
        pager(home).setCurrentItem(at, false);
        waitFor(() -> adapter.getFragmentAt(at) != null && adapter.getFragmentAt(at).getView() != null);

        // the list's reply proposed another city (switch_location): the listener the page set reports it
        NewsListView list = HomeTest.find(adapter.getFragmentAt(at).getView(), NewsListView.class);
        // The field is private, so reflection reads the listener that the page installed.
        Field field = NewsListView.class.getDeclaredField("locationListener");
        field.setAccessible(true);
        ((LocationSwitchedListener) field.get(list)).onLocationSwitched("上海", "c107");
        // The right button of the city prompt accepts the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
        // Home being restarted is the sign that the switch has finished.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals("上海", ChannelManager.getInstance().getChannelById("c107").name);
        synchronized (server.store) {
            // Index 1 of the user's city entry for "c107" in the server store must hold the new
            // city name.
            assertEquals("上海", server.store.userById(unnamed.AppState.getInstance().getUserInfo().userId).localCities.get("c107")[1]);
        }
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Home is reopened on the local channel whose city changed.
        assertEquals("c107", back.getStringExtra("channel_id"));
    }
}
