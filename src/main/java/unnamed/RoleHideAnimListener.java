/*
 * When the animation it listens to ends, sets the activity's earth image to GONE so it leaves the
 * layout; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleHideAnimListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public RoleHideAnimListener(PickChannelByRoleActivity self) {
        this.activity = self;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PickChannelByRoleActivity.getEarthImage(this.activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
