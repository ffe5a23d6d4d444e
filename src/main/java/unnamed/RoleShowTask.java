/*
 * Runnable that calls switchPage with true on the activity, so a page switch can be posted to run
 * later.
 */
package unnamed;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleShowTask implements Runnable {
    final PickChannelByRoleActivity activity;

    public RoleShowTask(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PickChannelByRoleActivity.switchPage(this.activity, true);
    }
}
