package com.wellatro.child;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.wellatro.child.push.GetuiPushReceiver;

import unnamed.AppState;
import unnamed.BindCallback;
import unnamed.CacheFlagKey;
import unnamed.CacheUtils;
import unnamed.FeatureConfig;
import unnamed.GuestLoginTask;
import unnamed.Logger2;
import unnamed.PushMessage;
import unnamed.SplashScreenManager;
import unnamed.UserInfo;

/**
 * Background jobs, chosen by the int extra service_type: 20 clears the image cache, 30 checks the
 * splash screens, 40 creates a (guest) account and broadcasts com.wellatro.create_account, 60
 * checks the download download_id (action "AD") and installs the package when it is complete, 80
 * is the periodic task (pending operations, push bindings). Also keeps the last pushed message
 * for the home screen.
 */
public class HipuService extends Service {
    private static final String TAG = HipuService.class.getSimpleName();
    /** How long a running download waits for the next package check. */
    private static final long PACKAGE_CHECK_DELAY = 60 * 1000;
    /**
     * Kept in a static field, so the message lasts only as long as the process.
     */
    private static PushMessage pendingPushMessage = null;

    public static PushMessage getPendingPushMessage() {
        return pendingPushMessage;
    }

    public static void setPendingPushMessage(PushMessage msg) {
        pendingPushMessage = msg;
    }

    public static void clearPendingPushMessage() {
        pendingPushMessage = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives type 0, which no case handles, so the service just stops.
        int type = intent == null ? 0 : intent.getIntExtra("service_type", 0);
        Logger2.debug(TAG, "service_type " + type);
        HipuApplication app = HipuApplication.getInstance();
        switch (type) {
            case 20:
                // Clearing the cache works on storage, so it runs off the main thread. The flag is
                // cleared only after the cache is.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CacheUtils.clearCache();
                        FeatureConfig.clearFlag(CacheFlagKey.CLEAR_IMAGE_CACHE);
                    }
                }).start();
                break;
            case 30:
                // the app's own splash source, with the images fetched ahead
                SplashScreenManager.checkAndUpdateSplashScreens(0, 1);
                break;
            case 40:
                createAccount();
                break;
            case 60:
                // The id is -1 when the extra is missing.
                checkPackage(intent.getLongExtra("download_id", -1));
                break;
            case 80:
                HipuApplication.runPendingOperations(app);
                app.bindXiaomiPush();
                GetuiPushReceiver.bindPush();
                break;
        }
        // stopSelf(startId) stops the service only if no later start has come in. The case 20
        // thread keeps running after the stop.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** A guest account when there is none; the broadcast tells the screen that waits for it. */
    private void createAccount() {
        UserInfo user = AppState.getInstance().getUserInfo();
        // An account already exists: the broadcast goes out at once, without a result extra, so
        // the waiting screen can go on.
        if (user != null && user.userId > 0) {
            sendBroadcast(new Intent("com.wellatro.create_account"));
            return;
        }
        GuestLoginTask task = new GuestLoginTask(null);
        task.setCallback(new AccountCreatedCallback(getApplicationContext()));
        task.dispatch();
    }

    private void checkPackage(long downloadId) {
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // No row for this id, so no further check is scheduled.
            if (!c.moveToFirst()) {
                return;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = dm.getUriForDownloadedFile(downloadId);
                if (uri != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because a service has no task of its own. The read grant
                    // lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
            } else if (status != DownloadManager.STATUS_FAILED) {
                HipuApplication.getInstance().schedulePackageCheck(downloadId, PACKAGE_CHECK_DELAY);
            }
        } finally {
            c.close();
        }
    }

    static class AccountCreatedCallback implements BindCallback {
        final Context context;

        AccountCreatedCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onLoginResult(int result) {
            Intent intent = new Intent("com.wellatro.create_account");
            intent.putExtra("result", result);
            context.sendBroadcast(intent);
        }
    }
}
