package unnamed;

/**
 * Keeps the fetched app list in the app state, so the screen shows it at once next time.
 */
public class AppListDelayedRunnable implements Runnable {
    final AppRecommendationCallback callback;
    final AppInfo[] apps;

    public AppListDelayedRunnable(AppRecommendationCallback callback, AppInfo[] apps) {
        this.callback = callback;
        this.apps = apps;
    }

    @Override
    public void run() {
        // Replaces any earlier list; a null apps clears it.
        AppState.getInstance().setAppList(apps);
    }
}
