/*
 * Exercises launches after the user guide is finished, against the backend harness. It covers
 * whether UserGuideActivity shows the welcome page or a stored splash before it starts
 * NavibarHomeActivity, how a splash is counted, skipped or tapped, and how the splash list is
 * refreshed from the server through HipuService. It also covers how a lost session or a sign-out
 * routes back to the login fragment. Every test starts from the state guideDone writes: the
 * network warning accepted, the guide slides and login marked done, and no stored splash configs.
 * Results are read back through PrefUtil, CommentLikeStore, SplashScreenManager and the
 * Robolectric shadows of started activities and services.
 */
package com.wellatro.child.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.wellatro.child.ui.guide.GuideScreensTest.nextOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.HipuService;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.CommentLikeStore;
import unnamed.PrefUtil;
import unnamed.SettingsFragment;
import unnamed.SplashConfig;
import unnamed.SplashScreenFragment;
import unnamed.SplashScreenManager;
import unnamed.UserGuideLoginFragment;
import unnamed.UserInfo;
import unnamed.WelcomeFragment;

/** Later launches (guide done): splash or welcome page, then home; the splash refresh; re-login. */
public class LaterLaunchTest extends BackendHarness {

    /**
     * Runs before every test, so a test only gets a splash if it calls storeSplash itself.
     */
    @Before
    public void guideDone() {
        HipuApplication.getInstance().networkWarningAccepted = true;
        PrefUtil.putBoolean("guide_slide_showed", true);
        PrefUtil.putBoolean("login_finished", true);
        CommentLikeStore.clearSplashConfigs();
    }

    /**
     * Returns the fragment in the activity's content slot, which is how the tests tell the
     * welcome, splash and login fragments apart. The cast requires the activity to be a
     * UserGuideActivity.
     */
    private static Object shown(Activity a) {
        return ((UserGuideActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Saves splash config 7 (key k7, docId d1, show limit 3), pointing at a freshly written image
     * file. The returned object is reused by tests that change it and re-save it through
     * updateSplashConfig.
     */
    private static SplashConfig storeSplash(int actionType) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s.png");
        // The image gets exactly one byte. splashRefreshKeepsImageOfSameKeyAndDropsOthers later
        // checks that the length is still 1, which proves the file was not overwritten.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1});
        }
        SplashConfig config = new SplashConfig();
        config.id = 7;
        config.key = "k7";
        config.imagePath = image.getPath();
        config.actionType = actionType;
        config.docId = "d1";
        config.maxShowCount = 3;
        CommentLikeStore.saveSplashConfig(config);
        return config;
    }

    /** Started but not drawn: under the JVM, drawing a file image needs java.io opened to Robolectric. */
    private static ActivityController<UserGuideActivity> unshown() {
        return Robolectric.buildActivity(UserGuideActivity.class).create().start().postCreate(null).resume();
    }

    @Test
    public void welcomePageThenHome() throws Exception {
        // With no stored splash, idling the looper leaves the welcome fragment in place. The next
        // started activity must then be home, and the guide finishes.
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(guide) instanceof WelcomeFragment);
        nextOf(NavibarHomeActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashShownCountedAndSkipped() throws Exception {
        // Action type 2 with docId d1. The tap test shows that this makes a tap on the image open
        // NewsActivity.
        storeSplash(2);
        // The lifecycle still reaches resume, so the splash fragment is attached even though
        // nothing is drawn.
        UserGuideActivity guide = unshown().get();
        shadowOf(Looper.getMainLooper()).idle();
        SplashScreenFragment splash = (SplashScreenFragment) shown(guide);
        // Showing the splash once is expected to leave the stored show count at exactly 1.
        assertEquals(1, PrefUtil.getInt("ad_splash_screen_show_count"));
        // Skipping goes straight to home and finishes the guide activity.
        splash.getView().findViewById(R.id.skipBtn).performClick();
        nextOf(NavibarHomeActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashTapOpensNewsAndHomeFollowsOnReturn() throws Exception {
        storeSplash(2);
        ActivityController<UserGuideActivity> c = unshown();
        shadowOf(Looper.getMainLooper()).idle();
        SplashScreenFragment splash = (SplashScreenFragment) shown(c.get());
        // Tapping the image starts NewsActivity, carrying the config's docId as the docid extra.
        splash.getView().findViewById(R.id.splashScreenImageView).performClick();
        Intent news = nextOf(NewsActivity.class);
        assertEquals("d1", news.getStringExtra("docid"));
        // While the guide is paused behind the news page, the looper clock advances four seconds
        // and no activity may start. Home follows only once the guide is resumed.
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        c.resume();
        nextOf(NavibarHomeActivity.class);
    }

    @Test
    public void splashRefreshDownloadsImage() throws Exception {
        // Adds one splash entry (id 9, key k9) to the fake server's config. Its image URL points
        // at the harness's image endpoint, so a real download takes place.
        server.store.config.put("splash", new JSONArray().put(new JSONObject().put("id", 9).put("key", "k9")
                .put("image", server.getBaseUrl() + "image.php?url=red").put("action_type", 2).put("docid", "d1")));
        // The finally block removes the entry, so later tests see the server config without it.
        try {
            // The sync task is expected to start HipuService. The one-slot array lets the polling
            // lambda keep the intent it finds.
            HipuApplication.getInstance().runSyncTask();
            Intent[] service = new Intent[1];
            waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            assertEquals(30, service[0].getIntExtra("service_type", 0));
            // Robolectric does not run started services by itself, so the service is built with
            // the captured intent and startCommand is called by hand.
            Robolectric.buildService(HipuService.class, service[0]).create().startCommand(0, 1);
            // The refresh counts as done when exactly one config is stored and its image file
            // exists with content.
            waitFor(() -> {
                SplashConfig[] stored = CommentLikeStore.getSplashConfigs();
                return stored.length == 1 && stored[0].imagePath != null && new File(stored[0].imagePath).length() > 0;
            });
            // Both the latest timestamp and the splash chosen for showing are expected to equal
            // the new entry's id, 9.
            assertEquals(9, SplashScreenManager.getLatestTimestamp());
            assertEquals(9, SplashScreenManager.getSplashToShow(RuntimeEnvironment.getApplication()).id);
        } finally {
            server.store.config.remove("splash");
        }
    }

    @Test
    public void lostSessionBringsBackLogin() throws Exception {
        // A user set only locally, with id 5. After tryAutoLogin the app must ask for login again,
        // which the rest of the test checks.
        UserInfo gone = new UserInfo();
        gone.userName = "HG_gone";
        gone.userId = 5;
        AppState.getInstance().setUserInfo(gone);
        Activity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        HipuApplication.getInstance().tryAutoLogin();
        // The relogin intent targets UserGuideActivity with relogin set to true. Opening the guide
        // with it shows the login fragment rather than the welcome page or a splash, and home
        // stays open underneath.
        Intent relogin = nextOf(UserGuideActivity.class);
        assertTrue(relogin.getBooleanExtra("relogin", false));
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, relogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(guide) instanceof UserGuideLoginFragment);
        assertFalse(home.isFinishing());
    }

    @Test
    public void splashLimitsAndMissingImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SplashConfig config = storeSplash(2);
        // Show count 1 and last show 100 ms ago. With a 60000 ms interval the splash is not due
        // yet, so EMPTY comes back.
        PrefUtil.putInt("ad_splash_screen_show_count", 1);
        PrefUtil.putLong("ad_splash_screen_last_show_time", System.currentTimeMillis() - 100);
        config.showInterval = 60000;
        CommentLikeStore.updateSplashConfig(config);
        assertEquals(SplashConfig.EMPTY, SplashScreenManager.getSplashToShow(context));
        // With a 50 ms interval, the 100 ms already passed is enough, so config 7 is returned.
        config.showInterval = 50;
        CommentLikeStore.updateSplashConfig(config);
        assertEquals(7, SplashScreenManager.getSplashToShow(context).id);
        // A count of 3 reaches maxShowCount 3, so EMPTY comes back whatever the interval.
        PrefUtil.putInt("ad_splash_screen_show_count", 3);
        assertEquals(SplashConfig.EMPTY, SplashScreenManager.getSplashToShow(context));
        // The count is back to 0 but the image file is deleted. EMPTY comes back, the stored
        // imagePath is cleared, and the welcomeFragment preferences get need_image_download set.
        PrefUtil.putInt("ad_splash_screen_show_count", 0);
        new File(config.imagePath).delete();
        assertEquals(SplashConfig.EMPTY, SplashScreenManager.getSplashToShow(context));
        assertNull(CommentLikeStore.getSplashConfigs()[0].imagePath);
        assertTrue(context.getSharedPreferences("welcomeFragment", 0).getBoolean("need_image_download", false));
    }

    @Test
    public void splashRefreshKeepsImageOfSameKeyAndDropsOthers() throws Exception {
        // Stores config k7 with its one-byte image, plus a second config keyed gone that has its
        // own empty file.
        SplashConfig kept = storeSplash(2);
        SplashConfig gone = new SplashConfig();
        gone.key = "gone";
        gone.imagePath = kept.imagePath + ".gone";
        new File(gone.imagePath).createNewFile();
        CommentLikeStore.saveSplashConfig(gone);
        // The server now lists only id 8, under the same key k7.
        server.store.config.put("splash", new JSONArray().put(new JSONObject().put("id", 8).put("key", "k7")
                .put("image", server.getBaseUrl() + "image.php?url=blue")));
        try {
            // Starts the service directly, with the service_type seen in
            // splashRefreshDownloadsImage, instead of going through the sync task.
            Robolectric.buildService(HipuService.class, new Intent().putExtra("service_type", 30)).create().startCommand(0, 1);
            waitFor(() -> CommentLikeStore.getSplashConfigs().length == 1 && CommentLikeStore.getSplashConfigs()[0].id == 8);
            // Because the key is the same, the path is unchanged and the file still holds
            // storeSplash's single byte. The config keyed gone is dropped and its file deleted.
            assertEquals(kept.imagePath, CommentLikeStore.getSplashConfigs()[0].imagePath);
            assertEquals(1, new File(kept.imagePath).length());
            assertFalse(new File(gone.imagePath).exists());
        } finally {
            server.store.config.remove("splash");
        }
    }

    @Test
    public void signOutBringsBackGuide() throws Exception {
        // Clears account data without opening the settings screen. Home then starts the guide and
        // finishes, and the guide opens on the login fragment.
        new SettingsFragment().clearAccountData();
        Activity home = Robolectric.buildActivity(NavibarHomeActivity.class).setup().get();
        Intent guideIntent = nextOf(UserGuideActivity.class);
        assertTrue(home.isFinishing());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, guideIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(guide) instanceof UserGuideLoginFragment);
    }

    @Test
    public void lostSessionOnPlainScreenBringsBackLogin() throws Exception {
        UserInfo gone = new UserInfo();
        gone.userName = "HG_gone2";
        gone.userId = 6;
        AppState.getInstance().setUserInfo(gone);
        // The same lost-session path as lostSessionBringsBackLogin, but with NormalLoginActivity
        // in front instead of home. The relogin start still happens.
        Robolectric.buildActivity(NormalLoginActivity.class).setup();
        HipuApplication.getInstance().tryAutoLogin();
        assertTrue(nextOf(UserGuideActivity.class).getBooleanExtra("relogin", false));
    }
}
