/*
 * Drives NavibarHomeActivity against the backend harness after a silent guest login. It covers the
 * bottom tabs swapping the fragment in frag_content, channel pager pages loading news, web and
 * picture content, the top bar's editor and search, back to exit, night mode, and the HipuService
 * starts made when home is destroyed. open saves the guest's server channels plus any extra ones
 * through ChannelManager, builds the activity, and keeps its controller so tests can drive later
 * lifecycle steps. Helpers find pager pages, search view trees, and drain started activities and
 * services from the Robolectric application shadow.
 */
package com.wellatro.child.ui.navibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.HipuService;
import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.offline.OfflineDownloadService;
import com.wellatro.child.ui.newslist.NewsRecyclerView;
import com.wellatro.child.ui.search.SearchChannelActivity;
import com.wellatro.child.ui.settings.ResetCityActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.CacheFlagKey;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.ChannelPagerAdapter;
import unnamed.ExploreFragment;
import unnamed.FeatureConfig;
import unnamed.GuestLoginTask;
import unnamed.NaviChannelFragment;
import unnamed.ProfileFragment;

/** The home screen's shell: bottom tabs, channel pager and top bar, back to exit, night mode. */
public class HomeTest extends BackendHarness {

    /**
     * Set by open and reused by tests that pause, resume, deliver a new intent to or destroy the
     * same activity. After a night mode switch it holds a different activity instance.
     */
    ActivityController<NavibarHomeActivity> controller;

    /** A guest account with the server's channels for it, plus the given local channels. */
    @Before
    public void signIn() throws Exception {
        // The login counts as done once AppState holds a cookie.
        GuestLoginTask login = new GuestLoginTask(null);
        login.setSilent(true);
        login.dispatch();
        waitFor(() -> AppState.getInstance().getCookie() != null);
        // Robolectric binds no real service: hand the profile tab the offline service's own binder.
        OfflineDownloadService service = Robolectric.setupService(OfflineDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OfflineDownloadService.class), service.onBind(null));
    }

    NavibarHomeActivity open(Channel... extra) throws Exception {
        List<Channel> channels = new ArrayList<Channel>();
        // Reads the signed-in guest's channel ids from the fake server under its lock and parses
        // each into a Channel in server order. Extra channels are appended after them.
        synchronized (server.store) {
            for (String id : server.store.userById(AppState.getInstance().getUserInfo().userId).channels) {
                channels.add(Channel.parse(server.store.channel(id)));
            }
        }
        for (Channel c : extra) {
            channels.add(c);
        }
        // The manager is reloaded and then given the combined list before the activity is built,
        // so the pager starts from exactly these channels.
        ChannelManager.getInstance().reload();
        ChannelManager.getInstance().saveChannels(channels);
        controller = Robolectric.buildActivity(NavibarHomeActivity.class).setup();
        return controller.get();
    }

    static ViewPager pager(NavibarHomeActivity a) {
        return (ViewPager) a.findViewById(R.id.navi_pager);
    }

    static View page(NavibarHomeActivity a, int position) {
        // Returns null while the adapter holds no fragment for that position or the fragment has
        // no view yet. Wait conditions treat that as not ready.
        Fragment f = ((ChannelPagerAdapter) pager(a).getAdapter()).getFragmentAt(position);
        return f == null ? null : f.getView();
    }

    /** Waits with the clock running: page swipes and the list's deferred results are timed posts. */
    static void waitTimed(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each poll advances the main looper by 100 ms before checking, so delayed posts run while
        // waitFor keeps retrying.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The first view of this type in the tree under v, or null. */
    public static <T> T find(View v, Class<T> type) {
        // Depth-first in child order. A match on v itself wins, and a non-matching leaf returns
        // null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test in the loop condition ends the walk at leaves without a separate
        // branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Fragment shown(NavibarHomeActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frag_content);
    }

    /**
     * Pops the next started activity intent. Each call consumes one, and null means none are left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bottomTabsSwapHomeExploreAndProfile() throws Exception {
        // Goes from the home tab to explore (opened with currentChnId -999), then profile, then
        // home again. Each switch is awaited because the fragment swap is not immediate.
        NavibarHomeActivity a = open();
        assertTrue(shown(a) instanceof NaviChannelFragment);
        assertEquals(a.getString(R.string.navi_tab_home), ((TextView) a.findViewById(R.id.txv_home_page)).getText());
        a.findViewById(R.id.tab_explore).performClick();
        waitFor(() -> shown(a) instanceof ExploreFragment);
        assertEquals("-999", shown(a).getArguments().getString("currentChnId"));
        a.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(a) instanceof ProfileFragment);
        a.findViewById(R.id.tab_home_page).performClick();
        waitFor(() -> shown(a) instanceof NaviChannelFragment);
    }

    @Test
    public void secondBackWithinTenSecondsExits() throws Exception {
        NavibarHomeActivity a = open();
        // The first press shows the exit_confirm text in the toast's toastTxt view and keeps the
        // activity. The second press finishes it.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_confirm),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt)).getText().toString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void swipingToAChannelTabLoadsThatChannel() throws Exception {
        // c103 is appended after the server's channels, and its pager index is read back from the
        // adapter.
        NavibarHomeActivity a = open(Channel.parse(server.store.channel("c103")));
        int at = ((ChannelPagerAdapter) pager(a).getAdapter()).indexOfChannel("c103");
        Channel second = ((ChannelPagerAdapter) pager(a).getAdapter()).getChannelAt(at);
        pager(a).setCurrentItem(at, false); // the host draws no frames: the page jumps
        // More than one row is required. Only row 0's title is then checked: every server news
        // item with that title must carry this channel's id.
        waitTimed(() -> page(a, at) != null && find(page(a, at), NewsListView.class) != null
                && find(page(a, at), NewsListView.class).getRefreshableView().getChildCount() > 1);
        ListView lv = find(page(a, at), NewsListView.class).getRefreshableView();
        String title = ((TextView) lv.getChildAt(0).findViewById(R.id.news_title)).getText().toString();
        synchronized (server.store) {
            for (org.json.JSONObject n : server.store.news) {
                if (title.equals(n.optString("title"))) {
                    assertEquals(second.id, n.optString("channel_id"));
                }
            }
        }
    }

    @Test
    public void launchWithChannelSelectsItsTab() throws Exception {
        NavibarHomeActivity a = open();
        // launchWithChannel starts an intent with the SET_TO_CHANNEL action. The test delivers it
        // to the running home through pause, newIntent and resume, then waits for the pager to
        // land on c107.
        NavibarHomeActivity.launchWithChannel(a, "c107", false);
        Intent back = nextStarted();
        assertEquals("com.wellatro.action.SET_TO_CHANNEL", back.getAction());
        controller.pause().newIntent(back).resume();
        waitFor(() -> "c107".equals(((ChannelPagerAdapter) pager(a).getAdapter())
                .getChannelAt(pager(a).getCurrentItem()).id));
    }

    @Test
    public void topBarOpensChannelEditorAndSearch() throws Exception {
        NavibarHomeActivity a = open();
        // The expand icon opens ChannelListActivity with channel_id -999, and the search text
        // opens SearchChannelActivity. Each nextStarted call consumes one intent.
        a.findViewById(R.id.imv_channel_expand).performClick();
        Intent edit = nextStarted();
        assertEquals(ChannelListActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("-999", edit.getStringExtra("channel_id"));
        a.findViewById(R.id.txtSearch).performClick();
        assertEquals(SearchChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchReopensOnProfile() throws Exception {
        NavibarHomeActivity a = open();
        // The switch recreates the activity, so the controller ends up holding a new instance.
        // That instance opens on the profile tab with nightMode set.
        a.toggleNightMode();
        waitFor(() -> controller.get() != a);
        assertTrue(HipuApplication.getInstance().nightMode);
        assertTrue(shown(controller.get()) instanceof ProfileFragment);
    }

    @Test
    public void localChannelPageOffersCityReset() throws Exception {
        NavibarHomeActivity a = open();
        // open adds nothing here, so c107 must already be among the guest's server channels.
        int at = ((ChannelPagerAdapter) pager(a).getAdapter()).indexOfChannel("c107");
        pager(a).setCurrentItem(at, false);
        waitFor(() -> page(a, at) != null && find(page(a, at), NewsListView.class) != null);
        ListView lv = find(page(a, at), NewsListView.class).getRefreshableView();
        // The row view is built straight from the adapter and clicked, without waiting for the
        // list to lay it out. It must start ResetCityActivity.
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent reset = nextStarted();
        assertEquals(ResetCityActivity.class.getName(), reset.getComponent().getClassName());
    }

    @Test
    public void urlChannelPageShowsItsWebPage() throws Exception {
        // A url_channel built locally and pointing at the harness's page.html. The WebView shadow
        // records the last URL it was asked to load.
        Channel web = new Channel();
        web.id = "url1";
        web.name = "网页";
        web.type = "url_channel";
        web.url = server.getBaseUrl() + "page.html";
        NavibarHomeActivity a = open(web);
        int at = ((ChannelPagerAdapter) pager(a).getAdapter()).indexOfChannel("url1");
        pager(a).setCurrentItem(at, false);
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0 && webView(a) != null);
        assertEquals(web.url, shadowOf(webView(a)).getLastLoadedUrl());
    }

    static WebView webView(NavibarHomeActivity a) {
        // Searches the whole pager, not a single page, and returns the first WebView found.
        return find(pager(a), WebView.class);
    }

    @Test
    public void pictureChannelShowsImageGrid() throws Exception {
        NavibarHomeActivity a = open(Channel.parse(server.store.channel("c105")));
        int at = ((ChannelPagerAdapter) pager(a).getAdapter()).indexOfChannel("c105");
        pager(a).setCurrentItem(at, false);
        // The grid counts as loaded once the page's RecyclerView adapter holds at least four
        // items.
        waitTimed(() -> page(a, at) != null && find(page(a, at), NewsRecyclerView.class) != null
                && find(page(a, at), RecyclerView.class).getAdapter().getItemCount() >= 4);
    }

    /** The service_type of each HipuService start since the last call. */
    static List<Integer> serviceTypes() {
        // Drains every started service and keeps only HipuService starts, in order. Tests call it
        // once first to throw away the starts made while opening.
        List<Integer> types = new ArrayList<Integer>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (HipuService.class.getName().equals(started.getComponent().getClassName())) {
                types.add(started.getIntExtra("service_type", 0));
            }
        }
        return types;
    }

    /** Home's onDestroy: the image cache clean when its flag is due, the splash check the open log left pending. */
    @Test
    public void closingHomeCleansImageCacheAndRunsPendingSplashCheck() throws Exception {
        // With the cache flag set and splashCheckState at 0, destroying home must start
        // HipuService with types 20 then 30 and leave splashCheckState at 1.
        FeatureConfig.setFlag(CacheFlagKey.CLEAR_IMAGE_CACHE);
        open();
        HipuApplication.getInstance().splashCheckState = 0;
        serviceTypes();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList(20, 30), serviceTypes());
        assertEquals(1, HipuApplication.getInstance().splashCheckState);
    }

    /** With push paused, onResume hands over to the user guide, and that home's close cleans nothing. */
    @Test
    public void pausedPushOpensGuideInsteadAndSkipsCacheClean() throws Exception {
        FeatureConfig.setFlag(CacheFlagKey.CLEAR_IMAGE_CACHE);
        // With push paused, home starts UserGuideActivity and finishes during open. Its later
        // destroy starts no HipuService at all, even though the cache flag is set.
        HipuApplication.getInstance().setPushPaused(true);
        NavibarHomeActivity a = open();
        assertEquals(UserGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
        serviceTypes();
        controller.pause().stop().destroy();
        assertEquals(new ArrayList<Integer>(), serviceTypes());
    }
}
