package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellatro.child.HipuApplication;

/**
 * Measures the time the app is in the foreground (session time) and, when the app comes to the
 * foreground and the background work has not run for half an hour, starts it again.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private static final long SCHEDULE_INTERVAL = 30 * 60 * 1000L;

    final HipuApplication app;
    /**
     * Activities between onStart and onStop; 0 means no activity of the app is visible.
     */
    private int startedCount = 0;
    private long resumeTime = 0;

    public ActivityLifecycleListener(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1, coming to the foreground, checks the schedule. Example:
        // coming back 20 minutes after the last run starts nothing.
        if (startedCount++ == 0) {
            long now = System.currentTimeMillis();
            if (now - HipuApplication.getLastScheduleTime(app) > SCHEDULE_INTERVAL) {
                HipuApplication.setLastScheduleTime(app, now);
                app.startBackgroundServices();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Time since the latest resume: resumed at 1000 ms and paused at 6000 ms adds 5000 ms to
        // both totals.
        long delta = System.currentTimeMillis() - resumeTime;
        HipuApplication.addSessionTime(app, delta);
        HipuApplication.addElapsedDelta(app, delta);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
