/*
 * Maps a back swipe from the action bar to the activity's back handling; cancel and forward swipes
 * do nothing.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListBackListener implements ActionBarListener {
	final ChannelListActivity activity;
	
	public ChannelListBackListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwipeBack() {
		activity.onBackPressed();
	}

	@Override
	public void onSwipeCancel() {
		
	}

	@Override
	public void onSwipeForward() {
	}
}
