/*
 * A service that makes a background-priority HandlerThread and PrefetchHandler on its first start
 * and sends message 1234 on each start. prefetch starts OfflineDownloadService with autoDownload
 * only when smart prefetch is enabled, then sends message 5678. shutdown quits the thread and
 * stops the service. runWork and stopWorker give callers outside the class access to these two
 * steps.
 */
package com.wellatro.child.util;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.wellatro.child.ui.offline.OfflineDownloadService;

import unnamed.ExperimentConfig;
import unnamed.PrefetchHandler;

/**
 * Prefetch on a worker thread: when the A/B config turns smart prefetch on, the offline channels
 * are downloaded ahead (OfflineDownloadService); then the worker stops.
 */
public class NotifyService extends Service {
    private static final String TAG = NotifyService.class.getSimpleName();

    private HandlerThread workerThread;
    private PrefetchHandler handler;

    public static String getTag() {
        return TAG;
    }

    public static void runWork(NotifyService service) {
        service.prefetch();
    }

    public static void stopWorker(NotifyService service) {
        service.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread is built only when none exists; after shutdown clears it, the next start
        // builds a new thread and handler.
        if (workerThread == null) {
            workerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            handler = new PrefetchHandler(this, workerThread.getLooper());
        }
        handler.sendEmptyMessage(1234);
        // After the process is killed, the system does not restart the service on its own.
        return START_NOT_STICKY;
    }

    private void prefetch() {
        if (ExperimentConfig.getInstance().isSmartPrefetchEnabled()) {
            Intent intent = new Intent(this, OfflineDownloadService.class);
            intent.putExtra("autoDownload", true);
            startService(intent);
        }
        // Sent whether or not the download was started.
        handler.sendEmptyMessage(5678);
    }

    private void shutdown() {
        // quit discards messages still queued on the worker looper; a second call only reaches
        // stopSelf.
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            handler = null;
        }
        stopSelf();
    }
}
