/*
 * Sets the given view to GONE when an animation ends, so a faded-out view no longer takes layout
 * space; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class FadeOutHideListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final View view;

    public FadeOutHideListener(final PickChannelByRoleActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
