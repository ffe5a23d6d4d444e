/*
 * Runnable that calls recreate on the reading history activity, which rebuilds the activity
 * through a new lifecycle pass whenever a caller runs it.
 */
package unnamed;

import com.wellatro.child.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryRecreateTask implements Runnable {
    final ReadingHistoryActivity activity;

    public ReadingHistoryRecreateTask(ReadingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
