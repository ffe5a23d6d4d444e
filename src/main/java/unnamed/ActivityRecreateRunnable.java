/*
 * Runnable that recreates the favorite search activity when run, so the rebuild of that screen can
 * be posted to run later.
 */
package unnamed;

import com.wellatro.child.ui.settings.FavoriteSearchActivity;

public class ActivityRecreateRunnable implements Runnable {

    final FavoriteSearchActivity activity;

    public ActivityRecreateRunnable(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
