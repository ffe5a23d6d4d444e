/*
 * Drives the application's background jobs against the test backend from BackendHarness and checks
 * their effects in server.store, the preferences and the Robolectric shadows. Each test triggers
 * one job directly: a HipuService start with a service_type, a dispatched request, a receiver's
 * onReceive or an activity setup. It then polls with waitFor, because the app finishes that work
 * off the test thread. signIn is the shared setup for tests that need an account, and alarmFor
 * reads the shadow AlarmManager to find the Intent scheduled for one component. Tests that change
 * ApiConfig's base URL or the network put the original back before checking the replay.
 */
package com.wellatro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.wellatro.child.push.GetuiPushReceiver;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.offline.OfflineDownloadService;
import com.wellatro.child.ui.settings.AboutActivity;
import com.wellatro.child.util.DebugReportService;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ApiConfig;
import unnamed.AppState;
import unnamed.BindGetuiTokenRequest;
import unnamed.BindXiaomiTokenRequest;
import unnamed.CacheFlagKey;
import unnamed.CacheUtils;
import unnamed.DeviceState;
import unnamed.FeatureConfig;
import unnamed.PrefUtil;
import unnamed.UserInfo;
import unnamed.VoteManager;

/** What the application does by itself: silent login, the open log, push, alarms and services. */
public class BackgroundJobsTest extends BackendHarness {

    private static HipuApplication app() {
        return HipuApplication.getInstance();
    }

    /**
     * Runs HipuService as the app would: the job's extras, when given, also receive service_type,
     * then create and one startCommand with start id 1 call onCreate and onStartCommand.
     */
    private static void startService(int type, Intent extras) {
        Intent intent = (extras != null ? extras : new Intent()).putExtra("service_type", type);
        Robolectric.buildService(HipuService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Creates the user on the server with password pw, then writes its name and password into the
     * UserInfo that AppState holds, so tryAutoLogin signs in with them. The wait ends only when
     * getUserInfo returns a different object from account, so it relies on a successful login
     * installing a new UserInfo; otherwise waitFor fails the test.
     */
    private static void signIn(String name) throws Exception {
        server.store.createUser(name, "pw", false);
        UserInfo account = AppState.getInstance().getUserInfo();
        account.loginType = 0;
        account.userName = name;
        account.credential = "pw";
        app().tryAutoLogin();
        waitFor(() -> AppState.getInstance().getUserInfo() != account);
    }

    private static AlarmManager alarms() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns the saved Intent of the first scheduled alarm whose PendingIntent names the class
     * target, or null if none does. Intents with no component, such as action-only ones, are
     * skipped, which is why the null check must come before getClassName.
     */
    private static Intent alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void autoReloginSignsIn() throws Exception {
        signIn("kid1");
        assertEquals("kid1", AppState.getInstance().getUserInfo().userName);
        // The cookie reads JSESSIONID=<sid>, so stripping the prefix gives the key of the server's
        // session map. The == check proves that the session belongs to the very user record
        // created for kid1.
        String sid = AppState.getInstance().getCookie().replace("JSESSIONID=", "");
        assertTrue(server.store.users.get("kid1") == server.store.sessions.get(sid));
    }

    @Test
    public void failedReloginAtStartOpensTheGuide() throws Exception {
        server.store.createUser("kid2", "pw", false);
        UserInfo account = AppState.getInstance().getUserInfo();
        // loginType 1 is the value AccountApi gives mobile accounts; with the wrong credential,
        // the re-login started when the activity is set up must fail.
        account.loginType = 1;
        account.userName = "kid2";
        account.credential = "wrong";
        Robolectric.buildActivity(AboutActivity.class).setup();
        // A one-element array lets the lambda keep the started Intent, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(UserGuideActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("relogin", false));
    }

    @Test
    public void openLogSetsServerTimeAndCounters() throws Exception {
        // serverTime is zeroed first, so only a reply from the sync task can raise it above zero.
        // The assertion then requires it to be within one minute of the local clock.
        AppState.getInstance().serverTime = 0;
        app().runSyncTask();
        waitFor(() -> AppState.getInstance().serverTime > 0);
        assertTrue(Math.abs(System.currentTimeMillis() - AppState.getInstance().serverTime) < 60000);
        // version 1.0.0 is behind the server's latest: the profile shows a red dot
        assertTrue(DeviceState.getInstance().hasProfileRedDot());
    }

    @Test
    public void pushTokenIsBoundOnceAndTopicsKept() throws Exception {
        signIn("kid3");
        app().bindXiaomiPush();
        String token = app().getClientId();
        // Both conditions are needed: the server binding for the client id, and the saved topic
        // list. The list must then name user_<id> of kid3, and the BIND_XIAOMI_PUSH_TOKEN flag,
        // read with default true, must be false once binding is done.
        waitFor(() -> server.store.pushBindings.containsKey(token) && PrefUtil.getString("push_topic_list") != null);
        assertEquals(server.store.users.get("kid3").id, server.store.pushBindings.get(token).getInt("userid"));
        assertTrue(PrefUtil.getString("push_topic_list").contains("user_" + server.store.users.get("kid3").id));
        assertFalse(FeatureConfig.getFlag(CacheFlagKey.BIND_XIAOMI_PUSH_TOKEN, true));
    }

    @Test
    public void getuiBindingMovesFromTheSavedToken() throws Exception {
        // The store is locked because the backend thread writes pushBindings; a binding for the
        // saved token is seeded so that its removal can be checked.
        synchronized (server.store) {
            server.store.pushBindings.put("GTPP-saved", new JSONObject());
        }
        PrefUtil.putString("push_token_getui", "GTPP-saved");
        new BindGetuiTokenRequest(null, null).dispatch();
        // The token is read right after dispatch, so the final assertFalse holds only if the
        // request has by then saved a token other than GTPP-saved.
        String token = PrefUtil.getString("push_token_getui");
        waitFor(() -> {
            synchronized (server.store) {
                return server.store.pushBindings.containsKey(token);
            }
        });
        assertFalse(server.store.pushBindings.containsKey("GTPP-saved"));
    }

    @Test
    public void failedBindingIsKeptAndReplayed() throws Exception {
        String base = server.getBaseUrl();
        // Nothing listens on port 1 of the loopback, so the bind fails and the request is kept as
        // exactly one pending operation in VoteManager.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/Website/");
        new BindXiaomiTokenRequest(null).dispatch();
        waitFor(() -> VoteManager.getPendingOperations().size() == 1);
        // The real base URL is restored before the replay. Setting EXECUTE_PENDING_OPERATION and
        // starting service type 80 must empty the queue and leave a binding for the client id.
        ApiConfig.setBaseUrl(base);
        FeatureConfig.setFlag(CacheFlagKey.EXECUTE_PENDING_OPERATION);
        startService(80, null);
        waitFor(() -> VoteManager.getPendingOperations().isEmpty());
        assertTrue(server.store.pushBindings.containsKey(app().getClientId()));
    }

    @Test
    public void alarmsAreSet() {
        // offlineAutoDownload is set before initServices, so the offline download alarm's intent
        // carries autoDownload true. startBackgroundServices then adds the HipuReceiver alarm with
        // the offline log action.
        app().offlineAutoDownload = true;
        app().initServices();
        Intent offline = alarmFor(OfflineDownloadService.class);
        assertTrue(offline.getBooleanExtra("autoDownload", false));
        app().startBackgroundServices();
        Intent log = alarmFor(HipuReceiver.class);
        assertEquals("com.wellatro.child.sendOfflineLog", log.getAction());
    }

    @Test
    public void createAccountServiceMakesAGuest() throws Exception {
        int before = server.store.users.size();
        // startCreateAccountService only starts a service Intent; the test takes that Intent from
        // the shadow application and runs HipuService itself. It waits for the create_account
        // broadcast, after which the server has exactly one more user and the signed-in name
        // starts with HG_.
        HipuApplication.startCreateAccountService(app());
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(HipuService.class, started).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.wellatro.create_account".equals(i.getAction())));
        assertEquals(before + 1, server.store.users.size());
        assertTrue(AppState.getInstance().getUserInfo().userName.startsWith("HG_"));
    }

    @Test
    public void clearCacheServiceEmptiesTheCache() throws Exception {
        // A file created under the cache directory must be deleted by service type 20, and the
        // CLEAR_IMAGE_CACHE flag, read with default true, must end up false.
        File cached = new File(CacheUtils.getCacheDir(), "img_0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        startService(20, null);
        waitFor(() -> !cached.exists() && !FeatureConfig.getFlag(CacheFlagKey.CLEAR_IMAGE_CACHE, true));
    }

    @Test
    public void runningDownloadIsCheckedAgain() {
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager only records the request and returns its id, which service
        // type 60 receives together with the action AD.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/child1.1.0.apk")));
        shadowOf(dm).getRequest(id);
        startService(60, new Intent("AD").putExtra("download_id", id));
        Intent check = alarmFor(HipuService.class);
        // the daily alarm of the start is the other HipuService alarm; this one is the package check
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if ("AD".equals(i.getAction())) {
                check = i;
            }
        }
        // The same action and download_id show that the alarm re-delivers the service's own Intent
        // for the package check.
        assertEquals("AD", check.getAction());
        assertEquals(id, check.getLongExtra("download_id", -1));
    }

    @Test
    public void offlineLogAlarmResendsDebugReport() throws Exception {
        // Mounted external storage is set so the report service can work in the cache's logs
        // directory, and one log line is written to log.txt for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logs = new File(CacheUtils.getCacheDir(), "logs");
        logs.mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "log.txt"))) {
            w.write("D/Test: line\n");
        }
        DebugReportService.requestReport(app());
        Intent report = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DebugReportService.class, report).create().startCommand(0, 1);
        // The service first compresses log.txt into log.txt.gz; the test waits for that file
        // before firing the offline log alarm.
        waitFor(() -> new File(logs, "log.txt.gz").exists());
        // on mobile data nothing is uploaded: the report stays due and the alarm tries again
        new HipuReceiver().onReceive(app(), new Intent("com.wellatro.child.sendOfflineLog"));
        // The receiver must start DebugReportService with the try-send action, read here as the
        // next started service.
        Intent again = shadowOf(app()).getNextStartedService();
        assertEquals("com.wellatro.ACTION_DEBUG_TRY_SEND", again.getAction());
    }

    @Test
    public void debugReportIsUploadedOnWifi() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An active, connected Wi-Fi network lets the upload run. The wait ends when the send flag
        // clears; the server must then hold the uncompressed text, and the .gz file must be gone.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File logs = new File(CacheUtils.getCacheDir(), "logs");
        logs.mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "log.txt"))) {
            w.write("D/Test: wifi line\n");
        }
        DebugReportService.requestReport(app());
        Robolectric.buildService(DebugReportService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> !DebugReportService.readSendFlag(app()));
        assertEquals("D/Test: wifi line\n", server.store.logs.get(0));
        assertFalse(new File(logs, "log.txt.gz").exists());
    }

    @Test
    public void pushToggleMadeOfflineIsReplayedWhenTheConnectionReturns() throws Exception {
        // the first screen's start-up run finds nothing stored
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Idling the main looper lets the start-up work finish before the network is taken away,
        // so it cannot consume the operation queued below.
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // A null active network plus CONNECTIVITY_ACTION tells the app it is offline, so the bind
        // request is queued as a single pending operation.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        new BindXiaomiTokenRequest(null).dispatch();
        waitFor(() -> VoteManager.getPendingOperations().size() == 1);
        // the replay's ten minutes have passed when the connection comes back
        FeatureConfig.setFlag(CacheFlagKey.EXECUTE_PENDING_OPERATION);
        // Restoring the saved network and broadcasting again must alone run the queue, with no
        // service start by the test, and bind the client id on the server.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> VoteManager.getPendingOperations().isEmpty());
        assertTrue(server.store.pushBindings.containsKey(app().getClientId()));
    }

    @Test
    public void reloginWorksAfterAStartWithNoAccount() throws Exception {
        // a fresh install's first screen tries a re-login with no user name
        Robolectric.buildActivity(AboutActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After that first start with no account, signIn must still reach a new UserInfo with the
        // given name.
        signIn("mum@example.com");
        assertEquals("mum@example.com", AppState.getInstance().getUserInfo().userName);
    }

    @Test
    public void pushMessageShowsNotificationOpeningTheArticle() throws Exception {
        // The Getui broadcast carries action 10001 and a JSON payload as UTF-8 bytes. The
        // notification is then looked up by the hashCode of the docid d1.
        Intent push = new Intent().putExtra("action", 10001).putExtra("payload",
                "{\"text\":\"新闻\",\"docid\":\"d1\",\"rid\":\"r1\"}".getBytes(StandardCharsets.UTF_8));
        new GetuiPushReceiver().onReceive(app(), push);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("d1".hashCode());
        assertNotNull(n);
        // The notification's content intent must open NewsActivity for d1, and HipuService must
        // keep the same message as its pending push message.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d1", open.getStringExtra("docid"));
        assertEquals("d1", HipuService.getPendingPushMessage().docId);
    }
}
