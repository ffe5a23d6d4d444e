/*
 * Completes a role-image swap after its animation. It clears the switching flag and posts removal
 * of the old role image from the role container 10 ms later. It then makes the incoming image the
 * current role image and returns focus to the role container.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class ChannelSwapAnimListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    /**
     * Image that becomes the activity's role image.
     */
    final ImageView inImage;

    public ChannelSwapAnimListener(final PickChannelByRoleActivity activity, final ImageView inImage) {
        this.activity = activity;
        this.inImage = inImage;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        PickChannelByRoleActivity.setSwitching(this.activity, false);
        // The old image must be read before setRoleImage replaces it, since the posted task
        // removes exactly this reference.
        final ImageView roleImage = PickChannelByRoleActivity.getRoleImage(this.activity);
        PickChannelByRoleActivity.getRoleContainer(this.activity).postDelayed(new ChannelSwapRemoveTask(this, roleImage), 10L);
        PickChannelByRoleActivity.setRoleImage(this.activity, this.inImage);
        final View roleContainer = PickChannelByRoleActivity.getRoleContainer(this.activity);
        roleContainer.requestFocus();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
