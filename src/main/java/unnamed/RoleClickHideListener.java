/*
 * On click, calls the activity's switchPage with false, the same call a forward swipe makes, and
 * logs "selectRoleClick".
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleClickHideListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public RoleClickHideListener(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        PickChannelByRoleActivity.switchPage(this.activity, false);
        Analytics.logEvent("selectRoleClick");
    }
}
