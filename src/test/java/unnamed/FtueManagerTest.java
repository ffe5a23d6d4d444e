/*
 * Checks FtueManager's tip rules. A tip shows at most once, and marking an operation holds back
 * other tips except exempt ones. Two tips also depend on how often they were asked for or on how
 * long ago the app first ran. Before each test the singleton field is cleared by reflection, so
 * getInstance builds a fresh manager that reads its preferences again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-use tip store: once per tip, a 30-minute quiet time after an operation, two counted tips. */
public class FtueManagerTest extends BackendHarness {

    @Before
    public void freshStore() throws Exception {
        // Without the reset, tips shown in an earlier test would stay remembered in the cached
        // instance.
        forget();
    }

    private static void forget() throws Exception {
        // The store is a process-wide singleton; each test has a new process's preferences.
        Field instance = FtueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void homeMarksExploreTabOnlyTheFirstTime() {
        // The first home screen tags the explore tab with an ImageView marker; the second finds
        // the tip already used and leaves the tag null.
        NavibarHomeActivity first = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        assertTrue(first.findViewById(R.id.tab_explore).getTag() instanceof ImageView);
        NavibarHomeActivity second = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        assertNull(second.findViewById(R.id.tab_explore).getTag());
    }

    @Test
    public void operationStartsQuietTimeExceptForExemptTips() {
        FtueManager ftue = FtueManager.getInstance();
        // tip_share is exempt, so marking it starts no quiet time and tip_a can still show.
        ftue.markOperation("tip_share");
        assertTrue(ftue.shouldShowTip("tip_a"));
        ftue.markOperation("tip_a");
        // After the non-exempt tip_a operation other tips are held back, yet tip_share still
        // shows, once only; an empty key does not show.
        assertFalse(ftue.shouldShowTip("tip_b"));
        assertTrue(ftue.shouldShowTip("tip_share"));
        assertFalse(ftue.shouldShowTip("tip_share"));
        assertFalse(ftue.shouldShowTip(""));
    }

    @Test
    public void favoriteShareOnThirdCall() {
        FtueManager ftue = FtueManager.getInstance();
        // The first two calls only count; the third shows the tip, and later calls find it already
        // shown.
        assertFalse(ftue.shouldShowTip("favorite_share"));
        assertFalse(ftue.shouldShowTip("favorite_share"));
        assertTrue(ftue.shouldShowTip("favorite_share"));
        assertFalse(ftue.shouldShowTip("favorite_share"));
    }

    @Test
    public void recommendFriendsAfterThreeDaysUnlessSuppressed() throws Exception {
        // Right after the first run the tip is too early to show.
        assertFalse(FtueManager.getInstance().shouldShowTip("tip_recommend_friends"));
        // Moving the stored first-run time back four days (4 × 24 × 3600 × 1000 ms) and rebuilding
        // the singleton makes the tip due; suppression blocks it until cleared, then it shows
        // once.
        HipuApplication.getInstance().getSharedPreferences("key_ftue_file", Context.MODE_PRIVATE).edit()
                .putLong("key_first_runtime", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        forget();
        FtueManager ftue = FtueManager.getInstance();
        ftue.setSuppressed(true);
        assertFalse(ftue.shouldShowTip("tip_recommend_friends"));
        ftue.setSuppressed(false);
        assertTrue(ftue.shouldShowTip("tip_recommend_friends"));
        assertFalse(ftue.shouldShowTip("tip_recommend_friends"));
    }
}
