/*
 * Opens the home activity in Robolectric against the fake backend, finds an app-download ad in the
 * feed, and checks three things: scrolling to it sends a view report, tapping download sends a
 * download report, and the tap starts exactly one DownloadManager request for the ad's URL. The
 * ad-report route records each report as a string in a static list, and reads and writes go
 * through the list's lock because the handler runs apart from the test thread. Each waitFor poll
 * advances the main looper so that delayed UI work and replies can land.
 */
package com.wellatro.child.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.newslist.NewsListView;
import com.wellatro.child.ui.newslist.cardWidgets.ad.AdBaseCardView;
import com.wellatro.child.ui.newslist.cardWidgets.ad.AdCardBasedTemplate;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Ads in the home feed and their event reports through AdReport. */
public class FeedAdTest extends BackendHarness {

    /** The ad events the server got: "aid event". */
    static final List<String> events = new ArrayList<>();

    @Before
    public void recordAdReports() {
        // The list is static, so it is cleared before each test; otherwise reports would carry
        // over from one test to the next.
        events.clear();
        // Every ad report is answered with ok and recorded; for example, aid 17 with event view
        // becomes "17 view".
        server.route("contents/ad-report", req -> {
            synchronized (events) {
                events.add(param(req.params, "aid") + " " + param(req.params, "event"));
            }
            return BackendServer.ok();
        });
    }

    private static String param(Map<String, List<String>> params, String key) {
        // Takes the first value of a parameter, or null when the parameter is absent, so a missing
        // field is recorded as the text "null".
        return params.containsKey(key) ? params.get(key).get(0) : null;
    }

    static boolean got(String event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    private static NewsListView newsList(View v) {
        // Only a NewsListView that is shown counts, so lists hidden on other tabs are skipped. The
        // search is depth-first and the first match wins.
        if (v instanceof NewsListView && v.isShown()) {
            return (NewsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NewsListView found = newsList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedShowsAdsReportsViewAndDownloadsApp() throws Exception {
        NavibarHomeActivity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms so that posted refresh work runs. More
            // than 10 rows means the feed has filled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            NewsListView l = newsList(home.getWindow().getDecorView());
            return l != null && l.getRefreshableView().getCount() > 10;
        });
        ListView list = newsList(home.getWindow().getDecorView()).getRefreshableView();
        AdCardBasedTemplate app = null;
        int appRow = -1;
        // Rows are built through the adapter rather than read from the attached children, so ads
        // off screen are found too. The loop stops at the first template ad whose download button
        // is visible.
        for (int i = 0; i < list.getCount() && app == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof AdCardBasedTemplate && v.findViewById(R.id.downloadBtn).getVisibility() == View.VISIBLE) {
                app = (AdCardBasedTemplate) v;
                appRow = i;
            }
        }
        String aid = String.valueOf(app.adData.aid);
        // Scrolling to the ad row is what the next wait expects to trigger the view report.
        list.setSelection(appRow);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return got(aid + " view");
        });

        app.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> got(aid + " download"));
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The expected URI is downloadUrl, or link when downloadUrl is null or empty.
        assertEquals(app.adData.downloadUrl == null || app.adData.downloadUrl.isEmpty() ? app.adData.link : app.adData.downloadUrl,
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }
}
