/*
 * Closes the channel list screen and returns to the home screen on a chosen channel.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelListActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

public class ChannelListFinishRunnable implements Runnable {
	final ChannelListActivity activity;
	final String channelId;
	final boolean reloadAll;

	public ChannelListFinishRunnable(ChannelListActivity activity, String channelId, boolean reloadAll) {
		this.activity = activity;
		this.channelId = channelId;
		this.reloadAll = reloadAll;
	}

	@Override
	public void run() {
		// Clears the activity's finishing flag before leaving.
		ChannelListActivity.setFinishing(activity, false);
		String toChannelId = channelId;
		// A null id falls back to the grid adapter's current channel.
		if (toChannelId == null) {
			toChannelId = ChannelListActivity.getChannelAdapter(activity).getCurrentChannelId();
		}
		// Non-short-circuit OR: a reload is forced if the caller asked for it or the activity
		// reports a group change.
		boolean reloadAll = this.reloadAll | ChannelListActivity.isGroupChanged(activity);
		NavibarHomeActivity.launchWithChannel(activity, toChannelId, reloadAll);
		activity.finish();
		// Slides out to the right, with no enter animation.
		activity.overridePendingTransition(0, R.anim.slide_out_right);
	}
}
