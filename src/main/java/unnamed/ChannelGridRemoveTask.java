/*
 * When run, detaches the outgoing grid container held by the posting listener from the activity's
 * role container.
 */
package unnamed;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

class ChannelGridRemoveTask implements Runnable {
    final ChannelGridAnimListener listener;

    ChannelGridRemoveTask(ChannelGridAnimListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        PickChannelByRoleActivity.getRoleContainer(this.listener.activity).removeView(this.listener.outView);
    }
}
