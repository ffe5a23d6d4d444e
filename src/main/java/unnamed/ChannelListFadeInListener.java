/*
 * Makes the add-channel panel visible once its fade-in animation ends; its visibility is not
 * touched before that, and start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListFadeInListener implements Animation.AnimationListener {
	final ChannelListActivity activity;

	public ChannelListFadeInListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ChannelListActivity.getAddChannelPanel(activity).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
