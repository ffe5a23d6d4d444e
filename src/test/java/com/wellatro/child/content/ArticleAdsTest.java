/*
 * Opens an article in NewsActivity against the fake backend and checks the ad rows in its list.
 * There must be three of them, with aids 201 to 203 in order. The first must sit directly after
 * the row holding the thumb-up button, and the second must show the expected name. Tapping a
 * download button and a large image must each start one DownloadManager request, for the expected
 * APKs in tap order. adRows reads only the RecyclerView's attached children, so rows laid out
 * beyond the h900dp screen height would not be counted.
 */
package com.wellatro.child.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.content.NewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AdData;

/** The ad rows under an article: from contents/recommend-ads, after the thumbs row. */
@Config(qualifiers = "h900dp")
public class ArticleAdsTest extends BackendHarness {

    private static RecyclerView list(NewsActivity a) {
        // The list is whichever child the ViewSwitcher currently shows.
        return (RecyclerView) ((ViewSwitcher) a.findViewById(R.id.viewSwitcher)).getCurrentView();
    }

    /** The ad rows shown, in list order. */
    private static List<View> adRows(NewsActivity a) {
        List<View> rows = new ArrayList<>();
        RecyclerView r = list(a);
        for (int i = 0; i < r.getChildCount(); i++) {
            // Ad rows are recognised by an AdData tag; all other rows are skipped.
            if (r.getChildAt(i).getTag() instanceof AdData) {
                rows.add(r.getChildAt(i));
            }
        }
        return rows;
    }

    private static long aid(View row) {
        return ((AdData) row.getTag()).aid;
    }

    @Test
    public void adRowsFollowTheThumbsAndDownloadTheirApps() throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("docid", "0D1007")).setup().get();
        waitFor(() -> adRows(a).size() == 3);
        List<View> rows = adRows(a);
        assertEquals(201, aid(rows.get(0)));
        assertEquals(202, aid(rows.get(1)));
        assertEquals(203, aid(rows.get(2)));
        RecyclerView r = list(a);
        // The thumb-up row's index plus one must equal the first ad row's index; in other words,
        // the ads start right after it.
        assertEquals(r.indexOfChild(row(r, r.findViewById(R.id.btn_thumb_up))) + 1, r.indexOfChild(rows.get(0)));
        assertEquals("宝宝识字", ((TextView) rows.get(1).findViewById(R.id.name)).getText().toString());

        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        rows.get(1).findViewById(R.id.downloadBtn).performClick();
        // The two taps land on different views, a download button and a large image, yet each must
        // start a download. The recorded requests follow the tap order.
        rows.get(2).findViewById(R.id.large_image).performClick();
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("http://download.newsapp.example/android/shizi.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals("http://download.newsapp.example/android/erge.apk",
                shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
    }

    /** The row of the list that holds the view. */
    private static View row(RecyclerView r, View v) {
        // Climbs parents until it reaches the direct child of the RecyclerView; v must lie inside
        // r.
        while (v.getParent() != r) {
            v = (View) v.getParent();
        }
        return v;
    }
}
