/*
 * Runnable that calls recreate on the push news list activity, which rebuilds the activity through
 * a new lifecycle pass whenever a caller runs it.
 */
package unnamed;

import com.wellatro.child.ui.settings.PushNewsListActivity;

public class PushNewsRecreateTask implements Runnable {
    final PushNewsListActivity activity;

    public PushNewsRecreateTask(PushNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.recreate();
    }
}
