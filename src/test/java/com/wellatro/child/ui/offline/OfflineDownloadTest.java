/*
 * Drives the offline download screen and OfflineDownloadService against the test backend. signIn
 * logs in a guest, puts two channels at the head of that user's list on the server and forces
 * Wi-Fi. It also wires the screen's bindService to a service instance built here, so the test and
 * the screen share one service. open waits until the screen has both its bound service and its
 * fetched channel list; row and progress then read single list rows by their title text. The tests
 * cover a full download with images, the mobile-data confirmation and stop, and the daily alarm
 * that reruns the saved choice.
 */
package com.wellatro.child.ui.offline;

import static com.wellatro.child.ui.content.ContentTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.HipuApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppState;
import unnamed.ArticleStatusFetcher;
import unnamed.CacheUtils;
import unnamed.GuestLoginTask;
import unnamed.NewsItem;
import unnamed.OfflineChannel;
import unnamed.PrefUtil;
import unnamed.SyncManager;

/** The offline download screen and its service: choose channels, download news and images, stop. */
public class OfflineDownloadTest extends BackendHarness {

    /**
     * The one service instance the screen binds to in these tests; isRunning on it is how each
     * test knows a run has begun or ended.
     */
    OfflineDownloadService service;

    /**
     * A new guest on Wi-Fi whose list starts with 育儿 and 早教 (rows shown without scrolling); the
     * screen is handed the service's own binder (Robolectric binds none).
     */
    @Before
    public void signIn() throws Exception {
        // The guest login is dispatched silently and finishes asynchronously, so the cookie check
        // below is what shows the sign-in is done.
        GuestLoginTask login = new GuestLoginTask(null);
        login.setSilent(true);
        login.dispatch();
        waitFor(() -> AppState.getInstance().getCookie() != null);
        // The server store is shared with the backend's serving thread, so it is edited under its
        // lock; inserting at index 0 puts c101 and c102 at the head of the user's channel list.
        synchronized (server.store) {
            server.store.userById(AppState.getInstance().getUserInfo().userId).channels.addAll(0, Arrays.asList("c101", "c102"));
        }
        // Resetting the sync state makes the screen fetch the channel list again, so it picks up
        // the two channels just added.
        SyncManager.getInstance().reset();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.setupService(OfflineDownloadService.class);
        // Robolectric binds no service by itself; registering the service's own binder for this
        // component makes the screen's bindService deliver the same instance the test holds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OfflineDownloadService.class), service.onBind(null));
    }

    /**
     * Fakes a connected active network of the given ConnectivityManager type; the tests switch
     * between TYPE_WIFI and TYPE_MOBILE to decide whether a run goes ahead, asks first or is
     * refused.
     */
    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) HipuApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The screen with its channel list fetched from the server. */
    static OfflineDownloadActivity open() throws Exception {
        OfflineDownloadActivity a = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
        // Both conditions are needed: the binding sets the screen's service field while the list
        // arrives from the server separately, and a row lookup before the list is laid out returns
        // null.
        waitFor(() -> a.service != null && row(a, "早教") != null);
        return a;
    }

    /**
     * Only rows currently laid out as children of the ListView are searched, so a title that would
     * need scrolling is not found and null comes back.
     */
    static View row(OfflineDownloadActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txtTitle);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no row has this title, so callers only ask for rows already
     * known to be shown.
     */
    static String progress(OfflineDownloadActivity a, String name) {
        return ((TextView) row(a, name).findViewById(R.id.txtProgress)).getText().toString();
    }

    @Test
    public void chosenChannelsDownloadNewsAndImages() throws Exception {
        // The in-memory flag and the stored preference are both set off, so the single toggle
        // click below has a known effect: it must switch images on and store true.
        HipuApplication.getInstance().offlineWithImage = false;
        PrefUtil.putBoolean("offline_with_image2", false);
        OfflineDownloadActivity a = open();
        // popular news comes ticked: untick it, tick two channels, turn images on
        row(a, a.getString(R.string.popular_news)).findViewById(R.id.btnChoose).performClick();
        row(a, "育儿").findViewById(R.id.btnChoose).performClick();
        row(a, "早教").findViewById(R.id.btnChoose).performClick();
        a.findViewById(R.id.toggleImage).performClick();
        assertTrue(PrefUtil.getBoolean("offline_with_image2", false));

        Button start = (Button) a.findViewById(R.id.btnStart);
        // Starting sets the service running at once, which the next line checks before the wait
        // for the end.
        start.performClick();
        assertTrue(service.isRunning());
        waitFor(() -> !service.isRunning());
        // On completion the toast reports the download complete, the button text returns to start
        // and each chosen row reads 100%.
        assertEquals(a.getString(R.string.offline_download_complete), toastText());
        assertEquals(a.getString(R.string.start), start.getText().toString());
        assertEquals("100%", progress(a, "育儿"));
        assertEquals("100%", progress(a, "早教"));

        // each doc of the two channels is kept with its content, its images are on disk
        assertNotNull(ArticleStatusFetcher.loadArticle("0D1001"));
        // Each of these docs must be stored with a parsed document that has image URLs, and every
        // URL must have a non-empty file at its cache path.
        for (String docId : new String[]{"0D1003", "0D1007", "0D1011"}) {
            NewsItem doc = NewsItem.parse(ArticleStatusFetcher.loadArticle(docId).getJSONArray("documents").getJSONObject(0));
            assertFalse(doc.title, doc.imageUrls.isEmpty());
            for (String url : doc.imageUrls) {
                assertTrue(url, new File(CacheUtils.getCachePath(url, 6)).length() > 0);
            }
        }
        // 0D1013 is not stored by this run, so the download is limited to what was chosen.
        assertEquals(null, ArticleStatusFetcher.loadArticle("0D1013"));
        // The choice of c102 is still marked selected in the sync manager after the run.
        OfflineChannel saved = SyncManager.getInstance().findChannel("c102");
        assertTrue(saved.selected);
        // the choice stays stored for the next start, past the image phase's cache clean
        assertTrue(new File(CacheUtils.getCacheDir(), "offline").exists());
    }

    @Test
    public void offWifiAsksFirstAndStopCancels() throws Exception {
        // On mobile data the start tap asks for confirmation instead of running, so the service
        // stays idle until the dialog is accepted.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        OfflineDownloadActivity a = open();
        Button start = (Button) a.findViewById(R.id.btnStart);
        start.performClick();
        assertFalse(service.isRunning());
        // the run waits in its executor until the stop is tapped
        PausedExecutorService executor = new PausedExecutorService();
        // The executor is swapped before the dialog is accepted, so the run's background work
        // queues there and nothing downloads until runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the dialog's click handling; after it the service
        // reports running and the button reads stop.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(service.isRunning());
        assertEquals(a.getString(R.string.stop), start.getText().toString());
        // Tapping stop leaves the button disabled while the queued work has not yet run.
        start.performClick();
        assertFalse(start.isEnabled());
        // Running the queued work lets it see the cancel; the run then ends with the cancelled
        // toast, the button enabled again with start text, and no doc stored.
        executor.runAll();
        waitFor(() -> !service.isRunning());
        assertEquals(a.getString(R.string.offline_cancelled_tip), toastText());
        assertTrue(start.isEnabled());
        assertEquals(a.getString(R.string.start), start.getText().toString());
        assertEquals(null, ArticleStatusFetcher.loadArticle("0D1001"));
    }

    @Test
    public void dailyTimeSetsTheAlarmThatDownloadsTheSavedChannelsOnWifi() throws Exception {
        // The controller is kept so the screen can be paused further down.
        ActivityController<OfflineDownloadActivity> screen = Robolectric.buildActivity(OfflineDownloadActivity.class).setup();
        OfflineDownloadActivity a = screen.get();
        waitFor(() -> a.service != null && row(a, "早教") != null);
        row(a, "早教").findViewById(R.id.btnChoose).performClick();
        // Auto download is switched on and the time row opened, which shows the dialog holding the
        // TimePicker.
        a.findViewById(R.id.toggleAutoDownload).performClick();
        a.findViewById(R.id.txtAutoTime).performClick();
        // The chosen time is 90 minutes from now; near midnight the hour wraps, e.g. at 23:00 the
        // picker is set to 0:30.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timePicker1);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected text has no zero padding: 14:05 gives "14:5", which both the label and the
        // stored offline_start_time must match.
        String time = at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
        assertEquals(time, ((TextView) a.findViewById(R.id.txtAutoTime)).getText().toString());
        assertEquals(time, PrefUtil.getString("offline_start_time"));

        // the next start of the app schedules the same alarm again, from the saved time
        HipuApplication.getInstance().offlineAutoDownload = PrefUtil.getBoolean("offline_auto_download", false);
        HipuApplication.getInstance().initServices();
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new java.util.ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        // Only alarms whose PendingIntent starts OfflineDownloadService count; exactly one must be
        // found, so scheduling again at start leaves no second alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.operation != null && OfflineDownloadService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        // Integer division by 60000 truncates, and the picker holds only hour and minute, so an
        // alarm meant for 90 minutes out can read 89 once seconds or elapsed milliseconds are
        // dropped.
        long minutes = (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 60000;
        assertTrue(String.valueOf(minutes), minutes == 90 || minutes == 89);
        // The alarm repeats daily, and its intent carries autoDownload true, which the service
        // runs below receive.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent run = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(run.getBooleanExtra("autoDownload", false));
        screen.pause();

        // the alarm's run: nothing off Wi-Fi, the saved channels on Wi-Fi
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // A separate service instance is started with the alarm's own intent; off Wi-Fi it ends
        // without fetching and shows the toast checked next.
        OfflineDownloadService off = Robolectric.buildService(OfflineDownloadService.class, run).create().startCommand(0, 1).get();
        waitFor(() -> !off.isRunning());
        assertEquals("自动离线下载时没有WIFI，下载取消", toastText());
        assertEquals(null, ArticleStatusFetcher.loadArticle("0D1007"));
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the same intent downloads only the saved channel: 0D1007 is stored, 0D1001 is
        // not, and c102 reaches progress 100.
        OfflineDownloadService on = Robolectric.buildService(OfflineDownloadService.class, run).create().startCommand(0, 1).get();
        waitFor(() -> !on.isRunning());
        assertNotNull(ArticleStatusFetcher.loadArticle("0D1007"));
        assertEquals(null, ArticleStatusFetcher.loadArticle("0D1001"));
        assertEquals(100, SyncManager.getInstance().findChannel("c102").progress);
    }
}
