/*
 * Drives channel search end to end: a click on the home screen's search field starts the search
 * activity, which is then built from that same intent and waits for its hot words from the
 * backend. Typing a keyword fills the hint list, and clicking the first real hint row starts the
 * content list for that channel. The search is then recorded, so a pause and resume shows it in
 * history, and the clear button removes it from the screen and from shared preferences.
 */
package com.wellatro.child.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Channel;

/** Channel search: from the home screen, hot words, hints, opening one, history. */
public class SearchChannelTest extends BackendHarness {

    /**
     * Each call takes and removes the oldest recorded start request, so calls must follow the
     * order in which activities were started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each list row is a ViewGroup holding several word views, so the words are counted by summing
     * the children of rows built fresh by the adapter; rows holding 2, 3 and 1 words give 6.
     */
    private static int hotWordCount(ListView words) {
        int n = 0;
        for (int i = 0; i < words.getCount(); i++) {
            n += ((ViewGroup) words.getAdapter().getView(i, null, words)).getChildCount();
        }
        return n;
    }

    @Test
    public void searchFromHomeHintsOpenAndClearHistory() throws Exception {
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        home.findViewById(R.id.txtSearch).performClick();
        Intent open = nextStarted();
        assertEquals(SearchChannelActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<SearchChannelActivity> controller = Robolectric.buildActivity(SearchChannelActivity.class, open).setup();
        SearchChannelActivity search = controller.get();
        ListView words = (ListView) search.findViewById(R.id.recommendWordsList);
        // A row count alone does not show that words were bound into the rows, so both checks must
        // hold.
        waitFor(() -> words.getCount() > 0 && hotWordCount(words) > 0);
        // With no stored searches yet, the history block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.container_search_history).getVisibility());

        ((EditText) search.findViewById(R.id.edtKeyword)).setText("早");
        ListView hints = (ListView) search.findViewById(R.id.hintList);
        // Header views sit before the data rows, so the list must hold more items than headers
        // before a hint exists.
        waitFor(() -> hints.getVisibility() == View.VISIBLE && hints.getCount() > hints.getHeaderViewsCount());
        // Position equal to the header count is the first data row of the adapter the ListView
        // wraps.
        View row = hints.getAdapter().getView(hints.getHeaderViewsCount(), null, hints);
        assertEquals("早教", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        row.performClick();
        Intent list = nextStarted();
        assertEquals(ContentListActivity.class.getName(), list.getComponent().getClassName());
        // The started list carries the chosen channel as a serialized Channel extra, and
        // source_type 0 marks an open from search.
        assertEquals("c102", ((Channel) list.getSerializableExtra("channel")).id);
        assertEquals(0, list.getIntExtra("source_type", -1));

        // Pausing and resuming makes the screen show its history again, now holding the term just
        // chosen.
        controller.pause().resume();
        ViewGroup history = (ViewGroup) search.findViewById(R.id.container_history_list);
        assertEquals("早教", ((TextView) history.getChildAt(0)).getText().toString());
        search.findViewById(R.id.btn_clear_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.container_search_history).getVisibility());
        // Mode 0 is private mode; the clear must leave the "search_history" file with no entries.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).getAll().isEmpty());
    }
}
