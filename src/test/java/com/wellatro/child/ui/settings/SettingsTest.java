/*
 * Drives the settings screen through its font, image and night mode choices, the cache clear, the
 * update check with its download, and the About page with the hidden UID. Each test opens the
 * screen with open(), which also runs queued main-thread work. Choice dialogs are read through the
 * latest dialog's list view, and results are checked both on screen and in HipuApplication's
 * fields.
 */
package com.wellatro.child.ui.settings;

import static com.wellatro.child.ui.settings.AccountFlowTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;
import unnamed.CacheUtils;
import unnamed.UserInfo;

/** The settings screen, its cache and update rows, About. */
public class SettingsTest extends BackendHarness {

    @Before
    public void freshState() {
        AppState.resetInstance();
    }


    private static SettingsActivity open() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs work the screen posted while starting, so its rows show final values before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ListView dialogList() {
        // Only valid while the latest dialog is a choice AlertDialog whose view is its list.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return (ListView) shadowOf(d).getView();
    }

    private static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fontSizeImageModeAndNightModeAreApplied() {
        SettingsActivity a = open();
        a.findViewById(R.id.fontSettingLine).performClick();
        // Choice 2 is the large font, stored as fontSize 2. Image choice 1 stores loadingImage 0.
        shadowOf(dialogList()).performItemClick(2);
        assertEquals(a.getString(R.string.font_large), text(a, R.id.text_size_hint));
        assertEquals(2, HipuApplication.getInstance().fontSize);

        a.findViewById(R.id.imageSettingLine).performClick();
        shadowOf(dialogList()).performItemClick(1);
        assertEquals(a.getString(R.string.load_no_image_notip), text(a, R.id.image_setting));
        assertEquals(0, HipuApplication.getInstance().loadingImage);

        a.findViewById(R.id.toggleNightMode).performClick();
        assertTrue(HipuApplication.getInstance().nightMode);
        // Night mode finishes the screen and starts it again with the intent it leaves behind. The
        // new instance must keep the large font.
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        SettingsActivity night = Robolectric.buildActivity(SettingsActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(night.getString(R.string.font_large), text(night, R.id.text_size_hint));
    }

    @Test
    public void clearCacheEmptiesItAndShowsZero() throws Exception {
        // A 3 MiB file in a nested folder of the cache directory makes the size row read "3M".
        // Clearing must delete the file and show "0M".
        File cached = new File(CacheUtils.getCacheDir(), "users/x/big.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingsActivity a = open();
        waitFor(() -> text(a, R.id.cache_size).equals("3M"));
        a.findViewById(R.id.clear_cache_container).performClick();
        waitFor(() -> text(a, R.id.cache_size).equals("0M"));
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        SettingsActivity a = open();
        a.findViewById(R.id.update_check).performClick();
        // The update check is asynchronous, so the test waits until an AlertDialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1.0"));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.check_update_arrow).getVisibility());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept in the "update_download" preferences, with -1 meaning none was
        // stored, and it must belong to a request for the 1.1.0 APK URL.
        long id = a.getSharedPreferences("update_download", Context.MODE_PRIVATE).getLong("downloadId", -1);
        assertEquals("http://www.newsapp.example/download/child1.1.0.apk",
                shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // the package check of HipuService takes the download to the installer
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // An alarm whose saved intent carries the same id under "download_id" must have been
        // scheduled.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(alarm ->
                id == shadowOf(alarm.operation).getSavedIntent().getLongExtra("download_id", -1)));
    }

    @Test
    public void aboutShowsTheVersionAndTheUidOnLongPress() {
        // The user is taken before the screens open so that its uid can be compared with what the
        // page shows.
        UserInfo user = AppState.getInstance().getUserInfo();
        SettingsActivity s = open();
        s.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(s).getNextStartedActivity();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.version, "1.0.0"), a.versionText.getText().toString());
        // A long press on the content adds " UID:" and the user's uid to the version text.
        a.findViewById(R.id.content).performLongClick();
        assertTrue(a.versionText.getText().toString().contains(" UID:" + user.uid));
    }
}
