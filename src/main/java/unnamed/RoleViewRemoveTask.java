/*
 * When run, removes the captured old earth image from the role container of the posting listener's
 * activity; the listener supplies only the activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

class RoleViewRemoveTask implements Runnable {
    final RoleSwapAnimListener listener;
    final View earth;

    RoleViewRemoveTask(RoleSwapAnimListener l, View view) {
        this.listener = l;
        this.earth = view;
    }

    @Override
    public void run() {
        PickChannelByRoleActivity.getRoleContainer(this.listener.activity).removeView(this.earth);
    }
}
