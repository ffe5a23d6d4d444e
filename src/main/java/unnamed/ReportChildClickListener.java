/*
 * Toggles a report option when its row is tapped. Group 0 maps to the activity's normal-user
 * options and any other group to the advanced-user options; the row's check mark follows the
 * flipped flag.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.wellatro.child.ui.settings.InternalReportActivity;

public class ReportChildClickListener implements ExpandableListView.OnChildClickListener {
    final InternalReportActivity activity;

    public ReportChildClickListener(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
        int childPosition, long id) {
        ReportOption opt = null;
        if (groupPosition == 0) {
            opt = activity.normalUserOptions.get(childPosition);
        } else {
            opt = activity.advancedUserOptions.get(childPosition);
        }
        opt.checked = !opt.checked;
        ((CheckedTextView) v).setChecked(opt.checked);
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }
}
