/*
 * Holds process-wide state for the app as a singleton Application: preference flags, display
 * sizes, network state, cached device identifiers and a list of recently opened items. onCreate
 * reads preferences, display data and the saved account first, then initServices registers the
 * connectivity receiver, schedules AlarmManager alarms and sets up the push clients, so those
 * steps can read the account and flags. Static helpers that take an instance let code outside this
 * class write private fields such as loginInProgress and pendingOpsRunning. Those two flags guard
 * tryAutoLogin and executePendingOperations against re-entry until they are reset. Every network
 * request dispatched here shares the single taskCallback.
 */
package com.wellatro.child;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import cn.shuzilm.core.Main;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.child.ui.offline.OfflineDownloadService;
import com.wellatro.child.util.DebugReportService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.UserInfo;
import unnamed.PendingOperation;
import unnamed.VoteManager;
import unnamed.PushClickHandler;
import unnamed.PushMessageHandler;
import unnamed.StatsUploader;
import unnamed.Analytics;
import unnamed.AppInfo;
import unnamed.DownloadTaskCallback;
import unnamed.HashUtil;
import unnamed.ExperimentConfig;
import unnamed.DeviceIdUtil;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.FeatureConfig;
import unnamed.CacheFlagKey;
import unnamed.PrefUtil;
import unnamed.CacheUtils;
import unnamed.TimeUtil;
import unnamed.StatusBarUtil;
import unnamed.ConnectivityReceiver;
import unnamed.ApiCallback;
import unnamed.ActivityLifecycleListener;
import unnamed.LoggerBridge;
import unnamed.MainTask;
import unnamed.AppConfig;
import unnamed.PushConfig;
import unnamed.ApiConfig;
import unnamed.LoginTask;
import unnamed.LoginOtherAccount;
import unnamed.AppOpenLogRequest;
import unnamed.OperationTask;
import unnamed.BindXiaomiTokenRequest;

public class HipuApplication extends Application {

    private static final String TAG = HipuApplication.class.getSimpleName();
    /**
     * Assigned in the constructor, so getInstance returns null only before the framework has built
     * the Application object.
     */
    private static HipuApplication instance;
    /**
     * Flags for preferences
     */
    public int unusedCountA = 0;
    public int unusedCountB = 0;
    public boolean nightMode = false;
    /**
     * Index into getTextSizeForFont: 0 to 3 select 15, 17, 19 or 21, and any other value keeps 17.
     */
    public int fontSize = 1;
    public boolean tipSwipeBack = false;
    public boolean enableInternalReport = false;
    public boolean enableTestUI = false;
    public boolean enablePush = true;
    public boolean tipListFeedback = false;
    public boolean enableSwipeDoc = true;
    public boolean flagK = false;
    public int loadingImage = 1;
    /**
     * Filled lazily by getAppDeviceId; volatile so a value written on one thread is visible to
     * readers on others.
     */
    public volatile String deviceId = null;
    public boolean offlineWithImage = false;
    public boolean offlineAutoDownload = false;
    /**
     * Parsed into hour and minute by TimeUtil in scheduleOfflineDownload; empty or missing values
     * fall back to this default in both places that read it.
     */
    public String offlineStartTime = "7:30";
    public boolean mutePushSound = false;
    public float ratio = 0.5f;
    /**
     * Stays -1 until sendLoginAgainBroadcast copies the current account id into it.
     */
    public int userId = -1;
    public boolean flagT = false;
    public boolean flagU = false;
    public boolean nightModeToggledInArticle = false;
    /**
     * Set by updateOperatorName: "WIFI" on a Wi-Fi connection, otherwise the telephony operator
     * name; getOperatorName substitutes "Unknown" for null.
     */
    public String networkOperator = "unknown";
    public String pendingDislikedDocId = null;
    public Boolean networkWarningAccepted = false;
    public String clientInfoJson = null;
    public int unusedCountCap = 0;
    /**
     * Newest entry first, since addRecentItem inserts at index 0; containsRecentItem matches whole
     * strings, while removeRecentItem matches by suffix.
     */
    public LinkedList<String> recentItems = new LinkedList<String>();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    private boolean networkConnected = true;
    private int networkType = 0;
    private int retryDelay = 10;
    /**
     * -1 means not computed yet; getStatusBarHeight replaces it on first use and returns the
     * cached value afterwards.
     */
    private int statusBarHeight = -1;
    public boolean flagD = true;
    public boolean messagesLoaded = false;
    public boolean flagF = false;
    public boolean flagG = false;
    public boolean flagH = false;
    public boolean flagI = false;
    public int screenWidth = -1;
    public int screenHeight = -1;
    public volatile int splashCheckState = -1;
    /** Set while the home screen is recreated for a night-mode switch. */
    public boolean nightModeSwitching = false;
    public boolean themeChanged = false;
    public boolean hasNewMessage = false;
    public boolean hasNewNotice = false;
    public boolean hasNewReply = false;
    /**
     * Built with this instance; registered in registerConnectivityReceiver and unregistered in
     * onTerminate.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    /**
     * Internal flags for use only
     */
    private boolean loginPending = false;
    private boolean pushPaused = false;
    private long sessionTime = 0;
    /**
     * Baseline for takeElapsedDelta, set to wall-clock milliseconds in onCreate and again on each
     * take.
     */
    private long lastTickTime = 0;
    private long lastScheduleTime = 0;
    /**
     * Accumulated through addElapsedDelta and handed out and zeroed by takeElapsedDelta on API 14
     * and later.
     */
    private long elapsedDelta = 0;
    private String clientId = null;
    private String macAddress = null;
    private String rawImei = null;
    private String encodedImei = null;
    private String encodedMac = null;
    private Stack<String> navigationStack = new Stack<String>();
    private boolean loginInProgress = false;
    /**
     * While true, executePendingOperations returns at once; it stays set while dispatched
     * operations run.
     */
    private boolean pendingOpsRunning = false;

    /**
     * Shared by every request this class dispatches (login, third-party login, pending operations,
     * push-token binding and app-open log), so their results all arrive at one callback object.
     */
    DownloadTaskCallback taskCallback = new ApiCallback(this);
    /**
     * Android builds one Application per process, so this assignment is what getInstance returns
     * for the process's lifetime.
     */
    public HipuApplication() {
        instance = this;
    }

    /**
     * Static setter that returns the assigned value, giving other classes write access to the
     * private field.
     */
    public static int setRetryDelay(HipuApplication instance, int retryDelay) {
        return instance.retryDelay = retryDelay;
    }

    /**
     * Defaults match the field initializers except offline_with_image2, which defaults to true
     * here while the field starts false; flagI is reset to false on every load regardless of
     * stored data.
     */
    private void loadPreferences() {
        nightMode = PrefUtil.getBoolean("nightMode", false);

        tipSwipeBack = PrefUtil.getBoolean("tip_swipeback", false);
        fontSize = PrefUtil.getInt("font_size", 1);
        enableInternalReport = PrefUtil.getBoolean("enableInternalReport", false);
        enableTestUI = PrefUtil.getBoolean("enableTestUI", false);
        offlineWithImage = PrefUtil.getBoolean("offline_with_image2", true);
        offlineAutoDownload = PrefUtil.getBoolean("offline_auto_download", false);
        offlineStartTime = PrefUtil.getString("offline_start_time");
        // A null or empty stored string would break the later hour and minute parsing, so the
        // default is restored.
        if (TextUtils.isEmpty(offlineStartTime)) {
            offlineStartTime = "7:30";
        }
        enablePush = PrefUtil.getBoolean("enable_push", true);
        loadingImage = PrefUtil.getInt("loading_image", 1);
        tipListFeedback = PrefUtil.getBoolean("tip_list_feedback", false);

        mutePushSound = PrefUtil.getBoolean("mute_push_sound", false);

        enableSwipeDoc = PrefUtil.getBoolean("enable_swipe_doc", true);

        flagI = false;

    }

    /**
     * Fills the shared displayMetrics object in place, so getDisplayMetrics callers see these
     * values without a new object.
     */
    private void loadDisplayMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        d.getMetrics(displayMetrics);
        Logger2.debug(TAG, "-- display density=" + displayMetrics.scaledDensity);
    }

    public static boolean isAppConnected(HipuApplication ctx) {
        return ctx.networkConnected;
    }

    public static boolean setNetworkConnected(HipuApplication instance, boolean e) {
        return instance.networkConnected = e;
    }

    public static long addSessionTime(HipuApplication instance, long time) {
        return instance.sessionTime += time;
    }

    public static long addElapsedDelta(HipuApplication instance, long elapsedDelta) {
        return instance.elapsedDelta += elapsedDelta;
    }

    public static HipuApplication getInstance() {
        return instance;
    }

    /**
     * Service type 40 together with create_now asks HipuService to create the account right away;
     * any Context may be passed, not only this Application.
     */
    public static void startCreateAccountService(Context context) {
        Logger2.info(TAG, "start service to create account");
        Intent intent = new Intent(context, HipuService.class);
        intent.putExtra("service_type", 40);
        intent.putExtra("create_now", true);
        context.startService(intent);
    }

    /**
     * Wi-Fi is checked first, so the operator name is read only when the active network is not
     * Wi-Fi.
     */
    private void updateOperatorName() {
        if (NetworkUtil.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
            networkOperator = "WIFI";
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                networkOperator = tm.getNetworkOperatorName();
            } else {
                networkOperator = "Unknown";
            }
        }
    }

    /**
     * The account id is copied into userId before the broadcast goes out, so listeners can read
     * it; getUserInfo must return a non-null account here.
     */
    private void sendLoginAgainBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.wellatro.child.show_in_top_ui");
        intent.putExtra("action_type", "login_again");
        this.userId = AppState.getInstance().getUserInfo().userId;
        this.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Display.getSize exists from API 13, so the version check picks it when present.
     */
    private void loadScreenSize() {
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            d.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            // Before API 13 the width and height are read directly from the display.
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
    }

    private void unregisterPush() {
        MiPushClient.unregisterPush(getApplicationContext());
    }

    /**
     * Does nothing unless offlineAutoDownload is set; otherwise it cancels any earlier alarm for
     * the same PendingIntent and sets a fresh daily repeating one.
     */
    private void scheduleOfflineDownload() {
        if (offlineAutoDownload) {
            Intent intent = new Intent(this, OfflineDownloadService.class);
            intent.putExtra("autoDownload", true);

            // Request code 0 and the same flags mean the same PendingIntent identity is reused on every
            // call, which is what lets cancel() find the earlier alarm.
            PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);

            String timing = offlineStartTime;
            if (TextUtils.isEmpty(timing)) {
                timing = "7:30";
            }
            final int hrs = TimeUtil.getHour(timing);
            final int mins = TimeUtil.getMinute(timing);

            // first run at the next occurrence of the configured time, then daily
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Example: now 9:10, configured 7:30: hour 9 is past 7, so tomorrow is 24, diffHr is 7
            // + 24 - 9 = 22 and diffMin is 30 - 10 + 1320 = 1340 minutes. At exactly 7:30 the
            // minute test is strict, so the delay is 0 and the alarm fires at once.
            int tomorrow = (hour > hrs || (hour == hrs && minute > mins)) ? 24 : 0;
            int diffHr = hrs + tomorrow - hour;
            int diffMin = mins - minute + diffHr * 60;
            // The largest delay is 1439 minutes, or 86,340,000 ms, which fits in int before being
            // added to elapsedRealtime.
            long delay = diffMin * 60 * 1000 + SystemClock.elapsedRealtime();
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, AlarmManager.INTERVAL_DAY, sender);
        }
    }

    // execute pending operations
    private void executePendingOperations() {
        // The feature flag defaults to true and is cleared below before any work, so a second call
        // stops here unless the flag is set again.
        if (!FeatureConfig.getFlag(CacheFlagKey.EXECUTE_PENDING_OPERATION, true)) return;
        // The running flag is set before any work and stays set while operations are sent, so
        // later calls return early until setPendingOpsRunning resets it.
        if (pendingOpsRunning) return ;
        pendingOpsRunning = true;
        FeatureConfig.clearFlag(CacheFlagKey.EXECUTE_PENDING_OPERATION);
        ArrayList<PendingOperation> pendingOps = VoteManager.getPendingOperations();
        // An empty or null list clears pendingOpsRunning and returns.
        pendingOpsRunning = pendingOps != null && pendingOps.size() > 0;
        if (pendingOps == null || pendingOps.size() < 1) return;
        // Each operation becomes its own OperationTask reporting to taskCallback;
        // pendingOpsRunning stays true while they run.
        for (PendingOperation op : pendingOps) {
            new OperationTask(op, taskCallback).dispatch();
        }
    }

    /**
     * True only when the running-process list has an entry with this pid whose name equals the
     * package name, so processes with other names get false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sysfs file gives the maximum frequency of cpu0 in kHz; any read or parse failure yields
     * 0, which counts as not high-end in isHighEndDevice.
     */
    private int readMaxCpuFreq() {
        int result = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String tmp = reader.readLine().trim();
            if (!TextUtils.isEmpty(tmp))
                result = Integer.valueOf(tmp);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Public methods to be used by other components
     */
    public void bindXiaomiPush() {
        // Requires an account with a non-negative id; otherwise nothing is sent and the flag is
        // left set for a later call.
        UserInfo account = AppState.getInstance().getUserInfo();
        if (account == null || account.userId < 0) return;
        Logger2.debug("****", "user id=" + account.userId);
        // The flag is cleared even when enablePush is false, so the binding request is skipped and
        // not attempted again while the flag stays cleared.
        if (FeatureConfig.getFlag(CacheFlagKey.BIND_XIAOMI_PUSH_TOKEN, true)) {
            if (HipuApplication.getInstance().enablePush) {
                new BindXiaomiTokenRequest(taskCallback).dispatch();
            }
            FeatureConfig.clearFlag(CacheFlagKey.BIND_XIAOMI_PUSH_TOKEN);
        }
    }

    public void postStartupTask() {
        // MainTask runs later on the main thread, not inside this call.
        postToMainThread(new MainTask(this));
    }

    /**
     * A one-shot alarm five minutes ahead; the same intent and request code make AlarmManager.set
     * replace any earlier alarm for it rather than add a second.
     */
    public void scheduleOfflineLogAlarm() {
        Logger2.debug(TAG, "//// schedule a offline log alarm");
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, HipuReceiver.class);
        intent.setAction("com.wellatro.child.sendOfflineLog");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        long delay = 5 * 60 * 1000 + SystemClock.elapsedRealtime();
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, sender);
    }

    /**
     * Schedules the log alarm, uploads stats, then queues MainTask on the main thread.
     */
    public void startBackgroundServices() {
        scheduleOfflineLogAlarm();
        startStatsUpload();
        postStartupTask();
    }

    /**
     * Reads the hidden system dimension id by reflection and converts it to pixels; when that
     * fails or yields 0 the fallback is 25 scaled-density units, for example 75 px at a
     * scaledDensity of 3.0.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object object = c.newInstance();
                Field field = c.getField("status_bar_height");
                int top = Integer.parseInt(field.get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(top);

            } catch (Exception e1) {
                e1.printStackTrace();
                statusBarHeight = 0;
            } catch (Throwable t) {
                statusBarHeight = 0;
                throw t;
            }
            try {
                if (statusBarHeight == 0) {
                    // in case the field does not exist
                    statusBarHeight = (int) (25 * getResources().getDisplayMetrics().scaledDensity);
                }
            } catch (Exception e2) {

            }
        }

        return statusBarHeight;
    }

    /**
     * Returns early when the config disables this push agent or the user has turned push off;
     * otherwise it installs handlers for messages and notification clicks.
     */
    public void initPushAgent() {
        if (!PushConfig.umengPushEnabled) return;
        if (!this.enablePush) return;
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setDebugMode(false);
        mPushAgent.setMessageHandler(new PushMessageHandler(getMainLooper()));
        mPushAgent.setNotificationClickHandler(new PushClickHandler());
    }

    /**
     * Computed once: highEndChecked is set before the checks, so later calls return the stored
     * result. Example: 8 cores gives true; 4 cores at 1400000 kHz gives false; 4 cores at 1800000
     * kHz gives true.
     */
    public boolean isHighEndDevice() {
        if (highEndChecked) {
            return highEndDevice;
        } else {
            highEndChecked = true;
        }

        int cores = Runtime.getRuntime().availableProcessors();
        if (cores > 4) highEndDevice = true;
        if (readMaxCpuFreq() > 1600000) {
            highEndDevice = true;
        }
        return highEndDevice;
    }

    boolean highEndDevice = false;
    boolean highEndChecked = false;

    /**
     * Cached after the first call; DeviceIdUtil is consulted only while the field is null.
     */
    public String getAppDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceIdUtil.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Reads fontSize from the singleton rather than this object; the two are the same once the
     * Application exists.
     */
    public float getTextSizeForFont() {
        float size = 17;
        switch (HipuApplication.getInstance().fontSize) {
            case 0:
                size = 15;
                break;
            case 1:
                size = 17;
                break;
            case 2:
                size = 19;
                break;
            case 3:
                size = 21;
                break;
        }
        return size;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Delegates to scheduleDownloadAlarm, which fires the download check delayMillis after now.
     */
    public void schedulePackageCheck(long downloadId, long delayMillis) {
        Logger2.debug(TAG, "Enter schedulePackageCheck.");
        scheduleDownloadAlarm(downloadId, delayMillis);
    }

    /**
     * Each call creates a Handler on the main looper, so the runnable runs on the main thread
     * after the current message finishes.
     */
    public void postToMainThread(Runnable runnable) {
        Handler h = new Handler(getMainLooper());
        if (h != null)
            h.post(runnable);
    }

    /**
     * Removes only the first entry that ends with itemId. Example: with entries "a_123" and
     * "b_45", the id "45" removes "b_45". Stopping right after the removal keeps the loop from
     * advancing over the changed list.
     */
    public void removeRecentItem(String itemId) {
        if (TextUtils.isEmpty(itemId)) return;
        int i = 0;
        for (String s : recentItems) {
            if (!TextUtils.isEmpty(s) && s.endsWith(itemId)) {
                recentItems.remove(i);
                break;
            }
            i++;
        }
    }

    /**
     * Pausing unregisters push; passing false only clears the flag and registers nothing again.
     */
    public void setPushPaused(boolean paused) {
        this.pushPaused = paused;
        if (pushPaused) {
            unregisterPush();
        }
    }

    /**
     * Unsubscribes old topics absent from the new set, then subscribes every new topic. Example:
     * old {a, b} and new {b, c} unsubscribes a and subscribes b and c; a null or empty array
     * leaves all subscriptions unchanged.
     */
    public void subscribeTopics(String[] topics) {
        if (topics == null || topics.length < 1) return;
        List<String> oldTopics = MiPushClient.getAllTopic(this);
        if (oldTopics != null && oldTopics.size() > 0) {
            for (String str : oldTopics) {
                boolean found = false;
                for (String topic : topics) {
                    if (TextUtils.equals(str, topic)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    MiPushClient.unsubscribe(this, str, null);
                }
            }
        }
        for (String s : topics) {
            MiPushClient.subscribe(this, s, null);
        }

    }

    /**
     * Runs from onCreate after the account is loaded, because scheduleDailyAlarm and
     * bindXiaomiPush read the user info.
     */
    public void initServices() {
        registerConnectivityReceiver();
        scheduleDailyAlarm();
        bindXiaomiPush();
        scheduleOfflineDownload();
        updateOperatorName();
        DebugReportService.startLogcatToFile();
        DebugReportService.tryResend(this);
        initPushAgent();
    }

    /**
     * Exact match that skips empty entries; a null aId returns false since equals(null) is false.
     */
    public boolean containsRecentItem(String aId) {
        for (String rid : recentItems) {
            if (TextUtils.isEmpty(rid)) continue;
            if (rid.equals(aId)) return true;
        }
        return false;
    }

    /**
     * Below API 14 the delta is wall-clock time since the last tick; from API 14 it is the total
     * gathered by addElapsedDelta, which is then reset to 0. Both paths move lastTickTime to now.
     */
    public long takeElapsedDelta() {
        Date current = new Date();
        long c = 0;
        if (Build.VERSION.SDK_INT < 14) {
            elapsedDelta = current.getTime() - lastTickTime;
            c = elapsedDelta;
            lastTickTime = current.getTime();
        } else {
            c = elapsedDelta;
            elapsedDelta = 0;
            lastTickTime = current.getTime();
        }
        return c;
    }

    public void addRecentItem(String id) {
        recentItems.add(0, id);
    }

    public long getLastTickTime() {
        return lastTickTime;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public boolean isTestMode() {
        return false;
    }

    public boolean isConnected() {
        return networkConnected;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getOperatorName() {
        return networkOperator != null ? networkOperator : "Unknown";
    }

    /**
     * Login type 0 or 1 uses name and credential, or a name prefixed HG_ or hg_ as a hidden
     * account; type 2 uses a third-party token; anything else asks for a new login.
     */
    public void tryAutoLogin() {
        // Only the check-and-set of loginInProgress is synchronized, so exactly one caller
        // proceeds; a login sent clears the flag through setLoginInProgress when it ends, and a
        // branch that sends none clears it after the switch.
        synchronized (this) {
            if (this.loginInProgress) return;
            this.loginInProgress = true;
        }
        UserInfo account = AppState.getInstance().getUserInfo();
        // Throws if getUserInfo returns null, and then loginInProgress stays true.
        switch (account.loginType) {
            case 0:
            case 1:
                // A null name leaves the switch without a request or broadcast, and the flag is
                // cleared below.
                if (account.userName == null) break;
                if (account.credential != null) {
                    Logger2.debug(TAG, "Login with name & credits");
                    LoginTask loginTask = new LoginTask(taskCallback);
                    loginTask.setNameAndCredential(account.userName, account.credential);
                    loginTask.dispatch();
                    return;
                } else if (account.userName.startsWith("HG_") || account.userName.startsWith("hg_")) {
                    Logger2.debug(TAG, "Login with hide account");
                    LoginTask loginTask = new LoginTask(taskCallback);
                    loginTask.setHiddenAccount(account.userName, account.userName);
                    loginTask.dispatch();
                    return;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(account.accessToken) && !TextUtils.isEmpty(account.thirdPartyId)) {
                    // 30 days in seconds, 2,592,000, used when expiresIn does not parse as a long.
                    long expireTimeInSec = 60 * 60 * 24 * 30;
                    try {
                        expireTimeInSec = Long.valueOf(account.expiresIn);
                    } catch (Exception ex) {

                    }
                    LoginOtherAccount request = new LoginOtherAccount(taskCallback);
                    request.addLoginParams(account.thirdPartyId, account.accessToken, expireTimeInSec, account.thirdPartyName, false, account.thirdPartyExtra);
                    request.dispatch();
                    return;
                } else sendLoginAgainBroadcast();
                break;
            default:
                this.sendLoginAgainBroadcast();
                break;
        }
        this.loginInProgress = false;
    }

    /** The home screen is the last one to close: keep the account, as onTerminate would. */
    public void onHomeDestroy() {
        AppState.getInstance().getUserInfo().save();
    }

    /** Drops this session's list of recently opened items when the home screen closes. */
    public void clearRecentItems() {
        recentItems.clear();
    }

    public boolean isPushPaused() {
        return pushPaused;
    }

    public void startStatsUpload() {
        StatsUploader.upload();
    }

    /**
     * Generated once and reused; a null or empty value triggers a new token.
     */
    public String getClientId() {
        if (TextUtils.isEmpty(clientId)) {
            clientId = DeviceIdUtil.generatePushToken();
        }
        return clientId;
    }

    /**
     * Topics are registered only for a positive user id; the alarm then starts HipuService with
     * type 80 ten hours (36,000,000 ms) from now and repeats every ten hours.
     */
    public void scheduleDailyAlarm() {
        if (AppState.getInstance().getUserInfo().userId > 0) {
            registerPushTopics();
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, HipuService.class);
        intent.putExtra("service_type", 80);
        PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        long ten_hours = 10 * 60 * 60 * 1000;
        long delay = ten_hours + SystemClock.elapsedRealtime();
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, ten_hours, sender);
    }

    public String getMacAddress() {
        if (macAddress == null) {
            macAddress = DeviceIdUtil.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Lifecycle
     */
    @TargetApi(14)
    @Override
    public void onCreate() {
        // The order matters: preferences and flags load before account state, lastTickTime sets
        // the baseline for takeElapsedDelta, and initServices runs only after the user info is in
        // AppState.
        Logger2.info(TAG, "HipuApplication onCreate");
        super.onCreate();
        this.networkWarningAccepted = PrefUtil.getBoolean("Network_Connection_Warning", false);
        ExperimentConfig.getInstance().checkUpdate();
        loadPreferences();
        CacheUtils.initialize();
        networkConnected = NetworkUtil.isAnyNetworkConnected();
        networkType = NetworkUtil.getActiveNetworkType();
        loadDisplayMetrics();
        loadScreenSize();

        AppState.getInstance().loadState(true);

        AppState.getInstance().setUserInfo(UserInfo.load());
        lastTickTime = new Date().getTime();

        // Lifecycle callbacks exist from API 14, the same split takeElapsedDelta uses to choose
        // how it measures time.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        }
        initServices();
        Logger.setLogger(this, new LoggerBridge(this));
        MiStatInterface.initialize(this, "YOUR_MI_APP_ID",
                "YOUR_MI_APP_KEY", AppInfo.getDistribution());
        MiStatInterface.setUploadPolicy(2,
                10L);
        Logger2.error("Xiaomi", "device Id:"
                + MiStatInterface.getDeviceID(this));

        Main.go(this.getApplicationContext(), AppInfo.getDistribution(), null);
    }

    @Override
    public void onTerminate() {
        // Saves the account, then undoes the receiver registration and push registration made
        // during startup.
        super.onTerminate();
        AppState.getInstance().getUserInfo().save();
        unregisterReceiver(connectivityReceiver);
        unregisterPush();
        VoteManager.close();

        if (AppConfig.isDebug) {
            Analytics.logEvent(getApplicationContext(), "app_terminate");
        }
    }

    public String getEncodedMac() {
        // The hash of the MAC address, computed once and cached.
        if (encodedMac == null) {
            encodedMac = HashUtil.hash(getMacAddress());
        }
        return encodedMac;
    }

    /**
     * Cached after the first lookup, so getEncodedImei hashes the same value each time.
     */
    public String getImei() {
        if (rawImei == null) {
            rawImei = DeviceIdUtil.getImei();
        }
        return rawImei;
    }

    /**
     * True only when the configured base URL equals this fixed production address exactly.
     */
    public boolean isProductionServer() {
        return "http://api.app.example/Website/".equals(ApiConfig.getBaseUrl());
    }

    public String getEncodedImei() {
        // The hash of the value from getImei, computed once and cached.
        if (encodedImei == null) {
            encodedImei = HashUtil.hash(getImei());
        }
        return encodedImei;
    }

    @TargetApi(13)
    public String getClientInfoJson() {
        if (clientInfoJson == null) {
            try {
                JSONObject clientInfo = new JSONObject();
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("model", android.os.Build.MODEL);
                deviceInfo.put("device", android.os.Build.DEVICE);
                deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
                // These are -1 if this runs before loadScreenSize in onCreate.
                deviceInfo.put("screenWidth", HipuApplication.getInstance().screenWidth);
                deviceInfo.put("screenHeight", HipuApplication.getInstance().screenHeight);
                JSONObject userInfo = new JSONObject();
                userInfo.put("imei", HipuApplication.getInstance().getEncodedImei());
                userInfo.put("mac", HipuApplication.getInstance().getMacAddress());
                userInfo.put("language", Locale.getDefault().getLanguage());
                userInfo.put("country", Locale.getDefault().getCountry());
                userInfo.put("serviceProvider", networkOperator);
                clientInfo.put("deviceInfo", deviceInfo);
                clientInfo.put("userInfo", userInfo);
                JSONObject clientInfoObj = new JSONObject();
                clientInfoObj.put("clientInfo", clientInfo);
                clientInfoJson = clientInfoObj.toString();
            } catch (JSONException e) {
                Logger2.error(TAG, "Generate client info error. Error:" + e.getLocalizedMessage());
            }
        }
        return clientInfoJson;
    }

    /**
     * Works only when push is enabled and this is the main process; it registers, then subscribes
     * the topics stored as a JSON object whose "topics" array holds the names.
     */
    public void registerPushTopics() {
        if (getInstance().enablePush && isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            // get push tags from preference.
            String topicsInfo = PrefUtil.getString("push_topic_list");
            if (topicsInfo != null) {
                try {
                    JSONObject jo = new JSONObject(topicsInfo);
                    JSONArray topics = jo.optJSONArray("topics");
                    if (topics == null) return;
                    String[] tps = new String[topics.length()];
                    // get push topics that server needed from preference
                    for (int i = 0; i < topics.length(); i++) {
                        // optString turns non-string elements into text and gives an empty string
                        // for missing ones.
                        tps[i] = topics.optString(i);
                    }
                    subscribeTopics(tps);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Pauses MiPushClient always and the other two push clients only where PushConfig enables
     * them; resumePushAll reverses this.
     */
    public void pausePushAll() {
        MiPushClient.pausePush(this, null);
        if (PushConfig.umengPushEnabled) {
            PushAgent mPushAgent = PushAgent
                    .getInstance(getBaseContext());
            mPushAgent.disable();
        }
        if (PushConfig.getuiPushEnabled) {
            PushManager.getInstance().turnOffPush(this);
        }
    }

    public void resumePushAll() {
        MiPushClient.resumePush(this, null);
        // Resuming also registers again, so a client unregistered through setPushPaused gets back
        // its registration.
        MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        if (PushConfig.umengPushEnabled) {
            PushAgent mPushAgent = PushAgent
                    .getInstance(getBaseContext());
            mPushAgent.enable();
        }
        if (PushConfig.getuiPushEnabled) {
            PushManager.getInstance().turnOnPush(this);
        }
    }

    public void refreshNetworkConnected() {
        networkConnected = NetworkUtil.isAnyNetworkConnected();
    }

    public void registerConnectivityReceiver() {
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void runSyncTask() {
        new AppOpenLogRequest(taskCallback).dispatch();
    }

    /**
     * The "AD" action makes this PendingIntent differ from the one scheduleDailyAlarm builds for
     * the same service and request code, so neither replaces the other. FLAG_UPDATE_CURRENT puts
     * the newest download_id into the pending intent.
     */
    private void scheduleDownloadAlarm(long downloadId, long delayMillis) {
        Intent intent = new Intent(this, HipuService.class);
        intent.setAction("AD");
        intent.putExtra("service_type", 60);
        intent.putExtra("download_id", downloadId);
        PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long delay = delayMillis + SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, sender);
    }

    /**
     * Internal accesses
     */
    public static void refreshOperatorName(HipuApplication instance) {
        instance.updateOperatorName();
    }

    /**
     * Lets the login callback clear the re-entry guard that tryAutoLogin sets.
     */
    public static boolean setLoginInProgress(HipuApplication instance, boolean flag) {
        return instance.loginInProgress = flag;
    }

    public static long setSessionTime(HipuApplication instance, long time) {
        return instance.sessionTime = time;
    }

    public static void notifyLoginAgain(HipuApplication instance) {
        instance.sendLoginAgainBroadcast();
    }

    public static boolean setLoginPending(HipuApplication instance, boolean flag) {
        return instance.loginPending = flag;
    }

    public static long getLastScheduleTime(HipuApplication instance) {
        return instance.lastScheduleTime;
    }

    public static long setLastScheduleTime(HipuApplication instance, long time) {
        return instance.lastScheduleTime = time;
    }

    /**
     * Resets the guard in executePendingOperations so a later call can run again.
     */
    public static boolean setPendingOpsRunning(HipuApplication instance, boolean flag) {
        return instance.pendingOpsRunning = flag;
    }

    public static long getSessionTime(HipuApplication instance) {
        return instance.sessionTime;
    }

    /**
     * Post-increment: returns the old value and bumps the field, for example 1000 is returned and
     * 1001 stored.
     */
    public static long nextTick(HipuApplication instance) {
        return instance.lastTickTime++;
    }

    public static void runPendingOperations(HipuApplication instance) {
        instance.executePendingOperations();
    }

    /**
     * Returns false at once when StatusBarUtil reports no support, or when the window class lacks
     * the vendor layout flags or setExtraFlags method. On success it passes the flags as both
     * value and mask, then pads the content view's top by the status bar height so content stays
     * below the transparent bar.
     */
    public static boolean setStatusBarTransparent(Activity activity, boolean setDarkMode) {
        if (StatusBarUtil.isUnsupported()) return false;
        boolean result = false;
        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            int flag = field.getInt(layoutParams);
            if (setDarkMode) {
                Field darkModeField = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = darkModeField.getInt(layoutParams);
            }
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            extraFlagField.invoke(window, flag | darkModeFlag, flag | darkModeFlag);

            result = true;
        } catch (NoSuchMethodException e) {
            result = false;
        } catch (ClassNotFoundException e) {
            result = false;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            result = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            int status_bar_height = HipuApplication.getInstance()
                    .getStatusBarHeight();
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, status_bar_height, 0, 0);
        }
        return result;
    }
}
