/*
 * Finishes a channel-grid swap in the role picker once the slide animation ends. It clears the
 * activity's switching flag and makes the incoming container the current grid container. It then
 * rewires that container's GridView click listener, refreshes the booked list for the current role
 * and updates the page counter. The outgoing container is removed by a ChannelGridRemoveTask
 * posted on the role container 10 ms later, after this callback has returned.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class ChannelGridAnimListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    /**
     * Container that becomes the activity's grid container when the animation ends.
     */
    final View inView;
    /**
     * Container being replaced; the posted task removes it from the role container.
     */
    final View outView;

    public ChannelGridAnimListener(PickChannelByRoleActivity self, View out, View in) {
        this.activity = self;
        this.outView = out;
        this.inView = in;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PickChannelByRoleActivity.setSwitching(this.activity, false);
        PickChannelByRoleActivity.getRoleContainer(this.activity).postDelayed(new ChannelGridRemoveTask(this), 10L);
        PickChannelByRoleActivity.setGridContainer(this.activity, this.inView);
        // The grid must be looked up after setGridContainer, because getGridContainer now returns
        // inView rather than the old container.
        PickChannelByRoleActivity.setChannelGrid(this.activity, (GridView) PickChannelByRoleActivity.getGridContainer(this.activity).findViewById(R.id.gdv_channel_list));
        PickChannelByRoleActivity.getChannelGrid(this.activity).setOnItemClickListener(PickChannelByRoleActivity.getItemClickListener(this.activity));
        PickChannelByRoleActivity.updateBookedList(this.activity, PickChannelByRoleActivity.getGridContainer(this.activity),
                PickChannelByRoleActivity.getRoles(this.activity).get(PickChannelByRoleActivity.getCurrentIndex(this.activity)));
        final View roleContainer = PickChannelByRoleActivity.getRoleContainer(this.activity);
        roleContainer.requestFocus();
        // The counter is one-based over a fixed total: index 0 shows "1/7" and index 6 shows
        // "7/7".
        PickChannelByRoleActivity.getRoleNumberText(this.activity).setText((PickChannelByRoleActivity.getCurrentIndex(this.activity) + 1) + "/7");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
