/*
 * On click, calls switchPage with true, matching a back swipe, and logs the same "selectRoleClick"
 * event as the other direction.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleClickShowListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public RoleClickShowListener(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        PickChannelByRoleActivity.switchPage(this.activity, true);
        Analytics.logEvent("selectRoleClick");
    }
}
