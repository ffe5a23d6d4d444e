/*
 * Checks the hidden test tools against the backend replacement. Typing a set word into the channel
 * search turns them on. One word enables the test UI preference, so Settings shows a row that
 * opens MainTestActivity; another word enables the internal report. The menu's rows are checked by
 * position, each opening a screen or flipping a global setting. The internal report is followed
 * from the share picker to the entry the server records. next reads the activities the app
 * started, in order.
 */
package com.wellatro.child.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.search.SearchChannelActivity;
import com.wellatro.child.ui.settings.FeedbackActivity;
import com.wellatro.child.ui.settings.InternalReportActivity;
import com.wellatro.child.ui.settings.LoginActivity;
import com.wellatro.child.ui.settings.SettingsActivity;
import com.wellatro.child.ui.share.ShareAppPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.pm.ResolveInfo;

import unnamed.ApiConfig;
import unnamed.Logger2;
import unnamed.NewsItem;
import unnamed.PrefUtil;
import unnamed.ShareData;

/** The hidden test menu and internal report, unlocked by words typed into the channel search. */
public class TestMenuTest extends BackendHarness {

    private static Intent next() {
        return shadowOf(HipuApplication.getInstance()).getNextStartedActivity();
    }

    private static void typeInSearch(String word) {
        // Only the keyword text is set; no search is submitted, so the unlock must come from the
        // text itself.
        SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edtKeyword)).setText(word);
    }

    private static void clickRow(ListView list, int row) {
        // A fresh row view from the adapter stands in for the clicked child, and both position and
        // id take the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void testWordOpensTheMenuFromSettings() {
        typeInSearch("hipu1234test");
        assertTrue(PrefUtil.getBoolean("enableTestUI", false));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View test = settings.findViewById(R.id.test);
        assertEquals(View.VISIBLE, test.getVisibility());
        test.performClick();
        Intent opened = next();
        // Settings may start other activities first, so started intents are read until the test
        // menu's one appears. If none does, opened ends up null and the check below throws.
        while (opened != null && !opened.getComponent().getClassName().equals(MainTestActivity.class.getName())) {
            opened = next();
        }
        assertEquals(MainTestActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void menuRowsOpenScreensAndToggle() {
        MainTestActivity menu = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        ListView list = menu.getListView();
        clickRow(list, 0);
        assertEquals(InternalVersionInfoActivity.class.getName(), next().getComponent().getClassName());
        clickRow(list, 1);
        assertEquals(TestScreenActivity.class.getName(), next().getComponent().getClassName());
        clickRow(list, 2);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Row 3 flips the logger level, so a second click restores the starting level.
        int level = Logger2.getLevel();
        clickRow(list, 3);
        assertNotEquals(level, Logger2.getLevel());
        clickRow(list, 3);
        assertEquals(level, Logger2.getLevel());

        // Row 4 switches the API base URL to one host and then to another. The harness URL is put
        // back afterwards so later requests still reach the backend replacement.
        String base = ApiConfig.getBaseUrl();
        clickRow(list, 4);
        assertTrue(ApiConfig.getBaseUrl().startsWith("http://a3.api.example"));
        clickRow(list, 4);
        assertTrue(ApiConfig.getBaseUrl().startsWith("http://a1.api.example"));
        ApiConfig.setBaseUrl(base);

        // Row 5 inverts the experiment config's manual-close flag.
        boolean closed = unnamed.ExperimentConfig.getInstance().isManualClose();
        clickRow(list, 5);
        assertEquals(!closed, unnamed.ExperimentConfig.getInstance().isManualClose());
    }

    @Test
    public void feedbackFormOpensAfterSignOut() {
        MainTestActivity menu = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        clickRow(menu.getListView(), 2);
        // Row 2 is clicked before the form is built; the test expects the email field to start
        // empty afterwards.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("", ((EditText) feedback.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void versionAndScreenInfo() {
        InternalVersionInfoActivity info = Robolectric.buildActivity(InternalVersionInfoActivity.class).setup().get();
        ListView list = info.getListView();
        // The first row is the version line for version 1.0.0.
        assertEquals("版本: 1.0.0", list.getAdapter().getItem(0));
        boolean hasApi = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Some row must contain the current base URL, which is the harness's address.
            hasApi |= String.valueOf(list.getAdapter().getItem(i)).contains(ApiConfig.getBaseUrl());
        }
        assertTrue(hasApi);

        TestScreenActivity screen = Robolectric.buildActivity(TestScreenActivity.class).setup().get();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        TextView text = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The screen's first content view is a text that begins with the display width in pixels.
        assertTrue(text.getText().toString().startsWith("width:" + width + " "));
    }

    @Test
    public void internalReportReachesTheServer() throws Exception {
        typeInSearch("hipu1234hipu");
        assertTrue(HipuApplication.getInstance().enableInternalReport);
        NewsItem news = new NewsItem();
        news.docId = "doc9";
        ShareAppPicker picker = Robolectric.buildActivity(ShareAppPicker.class,
                new Intent().putExtra("shareData", new ShareData(news))).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridView1);
        // With the internal report enabled, the picker's last cell is the internal report entry,
        // identified by the ResolveInfo in its tag.
        int last = grid.getAdapter().getCount() - 1;
        View cell = grid.getAdapter().getView(last, null, grid);
        assertEquals(InternalReportActivity.class.getName(), ((ResolveInfo) cell.getTag()).activityInfo.name);
        grid.performItemClick(cell, last, last);
        Intent reportIntent = next();
        // The report screen receives the shared item's doc id under the extra docid.
        assertEquals("doc9", reportIntent.getStringExtra("docid"));

        InternalReportActivity report = Robolectric.buildActivity(InternalReportActivity.class, reportIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = report.expandableListView;
        // Position 2 is picked in the report list; the server entry checked below then carries
        // report 2.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        report.onSend(null);
        // The activity finishes once the send has completed, so after this wait the server's
        // feedback log holds the entry.
        waitFor(() -> report.isFinishing());
        JSONObject entry = server.store.feedbackLog.get(server.store.feedbackLog.size() - 1);
        assertEquals("doc9", entry.getString("docid"));
        assertEquals("2", entry.getString("report"));
        // The toast must show the success message for the send.
        assertEquals("发送成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt)).getText().toString());
    }
}
