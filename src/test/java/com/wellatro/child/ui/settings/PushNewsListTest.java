/*
 * Opens PushNewsListActivity after two docs are marked pushed in the backend store. It checks that
 * the list shows both with the later push above, that the title carries the count in parentheses
 * and that a tap starts NewsActivity on the doc. It also checks that a pull sends a read report
 * naming the shown docs. row finds a list row by the text of its news_title view.
 */
package com.wellatro.child.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.navibar.HomeTest;
import com.wellatro.child.ui.newslist.NewsListTest;
import com.wellatro.child.ui.newslist.NewsListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppState;

/** The push news list: the docs the server pushed, latest first, with their count in the title; a pull reports the docs shown. */
public class PushNewsListTest extends BackendHarness {

    /** The list row holding a TextView with this text, or null. */
    static View row(ListView list, String text) {
        // Only laid-out children are searched, so a row outside the visible part of the list is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.news_title);
            if (title != null && text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listShowsPushedDocsLatestFirstAndOpensOne() throws Exception {
        AppState.resetInstance();
        String older;
        String latest;
        synchronized (server.store) {
            server.store.pushed.add("0D1001");
            server.store.pushed.add("0D1003");
            older = server.store.doc("0D1001").getString("title");
            latest = server.store.doc("0D1003").getString("title");
        }
        PushNewsListActivity a = Robolectric.buildActivity(PushNewsListActivity.class).setup().get();
        ListView list = HomeTest.find(a.getWindow().getDecorView(), NewsListView.class).getRefreshableView();
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms so posted delayed work can run
            // before the rows are looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(list, older) != null && row(list, latest) != null;
        });
        // The doc pushed second, 0D1003, must sit at a smaller list position than 0D1001.
        assertTrue(list.getPositionForView(row(list, latest)) < list.getPositionForView(row(list, older)));
        assertEquals(a.getString(R.string.push_news) + "(2)", ((TextView) a.findViewById(R.id.txv_title)).getText().toString());

        int position = list.getPositionForView(row(list, latest));
        list.performItemClick(row(list, latest), position, list.getItemIdAtPosition(position));
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0D1003", opened.getStringExtra("docid"));
        // The started intent must carry source type 13.
        assertEquals(13, opened.getIntExtra("source_type", 0));

        NewsListTest.pull(HomeTest.find(a.getWindow().getDecorView(), NewsListView.class));
        waitFor(() -> {
            synchronized (server.store) {
                // The report's last_docid is the hex form of the String hashCode of 0D1001, and
                // its docids name both docs in either order, as the regex allows.
                return server.store.reads.stream().anyMatch(r -> Integer.toHexString("0D1001".hashCode()).equals(r.optString("last_docid"))
                        && r.optString("docids").matches("0D1001,0D1003|0D1003,0D1001"));
            }
        });
    }
}
