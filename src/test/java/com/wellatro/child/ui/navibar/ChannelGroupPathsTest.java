/*
 * Robolectric tests drive four channel-group paths through real screens: leaving the channel
 * editor for search, filling the empty default group from the home page, adding a searched channel
 * to a group's selection, and renaming a group from its news list header. Before every test the
 * user is signed in through ChannelEditorTest's helper. Each test builds activities, clicks their
 * views and then checks three things: the intents that were started, ChannelManager's local state,
 * and the JSON that the harness's server store holds. Started activities are not launched by
 * themselves, so a test pops each intent from the application shadow and builds the next screen
 * from it.
 */
package com.wellatro.child.ui.navibar;

import static com.wellatro.child.ui.navibar.ChannelEditorTest.waitStepping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.search.SearchChannelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.ChannelPagerAdapter;

/** Search from the editor, the default groups, a searched channel into a group, the older rename screen. */
public class ChannelGroupPathsTest extends BackendHarness {

    /**
     * Runs before each test, so every test starts signed in with the channel list that the later
     * assertions about subscriptions and the server store depend on.
     */
    @Before
    public void signIn() throws Exception {
        ChannelEditorTest.signInWithServerChannels();
    }

    /**
     * Robolectric removes the intent it returns, so successive calls read successive launches in
     * order, and a call with nothing left returns null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Holds the store's monitor while reading, so the read does not interleave with other code
     * that locks the same store. Other tests compare the result with null to detect a deleted
     * channel.
     */
    private static JSONObject serverChannel(String id) {
        synchronized (server.store) {
            return server.store.channel(id);
        }
    }

    /** The home page of the channel, once its fragment shows. */
    private static View page(NavibarHomeActivity home, String channelId) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.navi_pager);
        ChannelPagerAdapter adapter = (ChannelPagerAdapter) pager.getAdapter();
        // The adapter maps the channel id to its page position, which the fragment lookups below
        // use.
        int at = adapter.indexOfChannel(channelId);
        // Passing false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(at, false);
        // The fragment and its view may not exist yet right after the jump, so the test waits for
        // both before it returns the view.
        waitFor(() -> adapter.getFragmentAt(at) != null && adapter.getFragmentAt(at).getView() != null);
        return adapter.getFragmentAt(at).getView();
    }

    @Test
    public void searchFromEditorSavesEditsFirst() throws Exception {
        // The editor is opened with "-999" as its channel extra, the same id the news list tests
        // see on the main page.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class).putExtra("channel_id", "-999");
        ChannelListActivity editor = Robolectric.buildActivity(ChannelListActivity.class, edit).setup().visible().get();
        GridView add = (GridView) editor.findViewById(R.id.add_channels_grid);
        waitFor(() -> add.getAdapter().getCount() > 0);
        String added = ((Channel) add.getAdapter().getItem(0)).id;
        // A null view at position 0 still fires the grid's item listener, which adds the first
        // offered channel.
        add.performItemClick(null, 0, 0);
        editor.findViewById(R.id.tv_channel_search_btn).performClick();
        // peek does not consume the intent, so nextStarted below still returns the search launch.
        waitStepping(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent search = nextStarted();
        assertEquals(SearchChannelActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("from_channel_edit", false));
        // These checks show the channel picked before leaving is already stored both in the user's
        // channel list and in ChannelManager by the time search starts.
        assertTrue(ChannelEditorTest.userChannels().contains(added));
        assertTrue(ChannelManager.getInstance().isSubscribed(added));
    }

    @Test
    public void emptyDefaultGroupIsFilledAndHomeGoesToFirstChannel() throws Exception {
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        // The tap goes to the parent of the empty-state text, the clickable area of group g0's
        // blank page.
        View empty = (View) page(home, "g0").findViewById(R.id.txtEmpty).getParent();
        empty.performClick();

        Intent intent = nextStarted();
        assertEquals(ChannelGroupCreateActivity.class.getName(), intent.getComponent().getClassName());
        ChannelGroupCreateActivity create = Robolectric.buildActivity(ChannelGroupCreateActivity.class, intent).setup().visible().get();
        ListView list = (ListView) create.findViewById(R.id.listview);
        // The test waits for more than two rows so that at least one real channel has loaded
        // alongside any other rows.
        waitFor(() -> list.getAdapter().getCount() > 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Non-Channel rows and channels tagged "fake" are skipped, and the loop stops after
            // the first real channel. That single pick is why the new group is expected to have
            // exactly one member.
            if (list.getAdapter().getItem(i) instanceof Channel && !"fake".equals(((Channel) list.getAdapter().getItem(i)).tag)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        create.findViewById(R.id.btnFinish).performClick();
        // The create screen finishing is the signal that the save has completed.
        waitStepping(create::isFinishing);

        List<String> ids = ChannelEditorTest.localIds();
        // g0 must be gone from the local ids, and a new id starting with "g" must lead the list in
        // its place.
        assertTrue(ids.toString(), !ids.contains("g0") && ids.get(0).startsWith("g"));
        // the stored list, which the next home screen reads, is the one shown
        ChannelManager.getInstance().reload();
        assertEquals(ids, ChannelEditorTest.localIds());
        JSONObject group = serverChannel(ids.get(0));
        // The new group takes the my_life string as its name, not a name typed by the user.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_life), group.getString("name"));
        assertEquals(1, group.getJSONArray("members").length());
        // This is the second intent popped in the test, after the create screen, and it reopens
        // home on the new group's id.
        Intent back = nextStarted();
        assertEquals(NavibarHomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ids.get(0), back.getStringExtra("channel_id"));
    }

    @Test
    public void searchedChannelJoinsTheGroupSelection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelGroupCreateActivity.class);
        ChannelGroupCreateActivity create = Robolectric.buildActivity(ChannelGroupCreateActivity.class, intent).setup().visible().get();
        GridView selected = (GridView) create.findViewById(R.id.gdv_selected_channel);
        // The last cell of the selected grid is the trailing search cell. Tapping it at position
        // before - 1 starts the search screen for a result.
        int before = selected.getAdapter().getCount();
        selected.performItemClick(null, before - 1, before - 1);
        // The launch is read from the activity's shadow because it was started for a result.
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(SearchChannelForGroupActivity.class.getName(), open.getComponent().getClassName());

        SearchChannelForGroupActivity search = Robolectric.buildActivity(SearchChannelForGroupActivity.class, open).setup().visible().get();
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("笑话");
        ListView hints = (ListView) search.findViewById(R.id.hintList);
        // Header views occupy the first adapter positions, so results exist only once the count
        // exceeds the header count.
        waitFor(() -> hints.getAdapter().getCount() > hints.getHeaderViewsCount());
        int row = hints.getHeaderViewsCount();
        // The row view is built directly and clicked, so the row's own click listener runs rather
        // than the list's item listener.
        hints.getAdapter().getView(row, null, hints).performClick();
        // The row click finishes the search screen with RESULT_OK before this assertion runs,
        // without any waiting.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The search screen's result intent is handed back to the create screen as if the system
        // had delivered it to onActivityResult.
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The grid grows by exactly one, and the searched channel "c106" takes position 0, ahead
        // of the earlier cells and the trailing search cell.
        assertEquals(before + 1, selected.getAdapter().getCount());
        assertEquals("c106", ((Channel) selected.getAdapter().getItem(0)).id);
    }

    @Test
    public void groupHeaderOpensOlderScreenThatRenames() throws Exception {
        // subList returns a view of the subscribed list, so the two members are copied to keep the
        // expected order fixed when that list changes.
        List<Channel> members = new ArrayList<Channel>(ChannelManager.getInstance().getSubscribedChannels().subList(0, 2));
        // The callback writes its button value into the array, which starts at 1. The wait below
        // ends only once it reports 0.
        int[] code = {1};
        ChannelManager.getInstance().createGroup("周末", null, members, btn -> code[0] = btn);
        waitFor(() -> code[0] == 0);
        Channel group = ChannelManager.getInstance().findByName("周末");
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        // The first row of the group's news list is its header, and tapping that header opens the
        // older edit screen.
        ListView list = HomeTest.find(page(home, group.id), NewsListView.class).getRefreshableView();
        list.getAdapter().getView(0, null, list).performClick();

        Intent intent = nextStarted();
        assertEquals(ChannelGroupEditActivity.class.getName(), intent.getComponent().getClassName());
        ChannelGroupEditActivity rename = Robolectric.buildActivity(ChannelGroupEditActivity.class, intent).setup().visible().get();
        ((EditText) rename.findViewById(R.id.groupNameTv)).setText("周末出游");
        rename.findViewById(R.id.btnFinish).performClick();
        waitStepping(rename::isFinishing);
        // The rename must reach the server record and the local channel, and the old name must no
        // longer resolve.
        assertEquals("周末出游", serverChannel(group.id).getString("name"));
        assertEquals("周末出游", ChannelManager.getInstance().getChannelById(group.id).name);
        assertNull(ChannelManager.getInstance().findByName("周末"));
        // Renaming must keep both members in their original order on the server.
        assertEquals(Arrays.asList(members.get(0).id, members.get(1).id),
                Arrays.asList(serverChannel(group.id).getJSONArray("members").getString(0),
                        serverChannel(group.id).getJSONArray("members").getString(1)));
    }
}
