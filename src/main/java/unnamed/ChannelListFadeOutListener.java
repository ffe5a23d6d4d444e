/*
 * Sets the add-channel panel to GONE once its fade-out animation ends, so it takes no layout space
 * afterwards; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListFadeOutListener implements Animation.AnimationListener {
	final ChannelListActivity activity;
	
	public ChannelListFadeOutListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ChannelListActivity.getAddChannelPanel(activity).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
