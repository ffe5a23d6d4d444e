/*
 * A Runnable that expands the first two groups of the report activity's expandable list, so it can
 * be posted to run after the list is built.
 */
package unnamed;

import com.wellatro.child.ui.settings.InternalReportActivity;

public class ExpandGroupsTask implements Runnable {
    final InternalReportActivity activity;

    public ExpandGroupsTask(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.expandableListView.expandGroup(0);
        activity.expandableListView.expandGroup(1);
    }
}
