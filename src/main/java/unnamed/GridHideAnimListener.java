/*
 * Hides the activity's role image with GONE once the animation it listens to finishes, so the
 * image no longer takes layout space. Nothing is done on start or repeat.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class GridHideAnimListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public GridHideAnimListener(PickChannelByRoleActivity self) {
        this.activity = self;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PickChannelByRoleActivity.getRoleImage(this.activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
