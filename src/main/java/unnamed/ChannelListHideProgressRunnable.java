/*
 * Hides the channel list screen's progress bar; ChannelListDataListener posts it to the UI thread,
 * and it reaches the activity through that owner.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelListActivity;

class ChannelListHideProgressRunnable implements Runnable {
	final ChannelListDataListener owner;
	
	ChannelListHideProgressRunnable(ChannelListDataListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ChannelListActivity.getProgressBar(owner.activity).setVisibility(View.GONE);
	}
}
