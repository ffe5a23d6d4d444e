/*
 * Completes an earth-image swap when its animation ends. It captures the activity's current earth
 * image and makes the incoming image current. The captured image is then removed from the role
 * container by a task posted 10 ms later. Unlike the other swap listeners, it does not touch the
 * switching flag.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleSwapAnimListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final ImageView earthImage;

    public RoleSwapAnimListener(PickChannelByRoleActivity self, ImageView earthImage) {
        this.activity = self;
        this.earthImage = earthImage;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Must be read before setEarthImage; otherwise the new image would be the one removed.
        ImageView earth = PickChannelByRoleActivity.getEarthImage(this.activity);
        PickChannelByRoleActivity.setEarthImage(this.activity, this.earthImage);
        PickChannelByRoleActivity.getRoleContainer(this.activity).postDelayed(new RoleViewRemoveTask(this, earth), 10L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
