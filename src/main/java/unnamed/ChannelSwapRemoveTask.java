/*
 * When run, removes the view it was given, the role image replaced by the swap, from the role
 * container of the listener's activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

class ChannelSwapRemoveTask implements Runnable {
    final ChannelSwapAnimListener listener;
    /**
     * Captured when the task is posted, so later swaps do not change which view is removed.
     */
    final View outView;

    ChannelSwapRemoveTask(ChannelSwapAnimListener l, View view) {
        this.listener = l;
        this.outView = view;
    }

    @Override
    public void run() {
        PickChannelByRoleActivity.getRoleContainer(this.listener.activity).removeView(this.outView);
    }
}
