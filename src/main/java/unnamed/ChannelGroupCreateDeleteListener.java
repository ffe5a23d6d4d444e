/*
 * Handles the answer to a confirm dialog on the group creation screen. It hides the loading view
 * for any answer and closes the screen on button 0. When the screen's group is the default one and
 * has id g0 or g1, it first removes that entry from the subscribed list, saves, and opens the home
 * screen on another channel.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.child.ui.navibar.NavibarHomeActivity;

import java.util.List;

public class ChannelGroupCreateDeleteListener implements ChannelDialogCallback {
	final ChannelGroupCreateActivity activity;
	
	public ChannelGroupCreateDeleteListener(ChannelGroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogResult(int btn) {
		ChannelGroupCreateActivity.getLoadingView(activity).setVisibility(View.GONE);
		if (btn == 0) {
			// 如果删的是默认的组，跳转到第一个频道页去
			if (ChannelGroupCreateActivity.isDefaultGroupOf(activity)) {
				String groupId = ChannelGroupCreateActivity.getGroupIdOf(activity);
				// Only these two ids lead to the removal and the redirect; any other default group
				// just closes the screen.
				if (groupId.equals("g0") || groupId.equals("g1")) {
					List<Channel> channels = AppState.getInstance().getChannelManager().getSubscribedChannels();
					for (int i = 0; i < channels.size(); i++) {
						if (channels.get(i).id.equals(ChannelGroupCreateActivity.getGroupIdOf(activity))) {
							channels.remove(i);
							AppState.getInstance().getChannelManager().save();
							if (channels.isEmpty()) {
								break;
							}
							// Reads index 0 after the removal; an empty list skips the redirect.
							Channel curChannel = channels.get(0);
							// If the new first entry is itself g0 or g1 and at least three entries
							// remain, the second entry is shown instead; with two or fewer the
							// first one is used anyway.
							if (("g0".equals(curChannel.id) || "g1".equals(curChannel.id))
									&& channels.size() > 2) {
								curChannel = channels.get(1);
							}
							NavibarHomeActivity.launchWithChannel(activity, curChannel.id, true);
							break;
						}
					}
				}
			}
			activity.finish();
		}
	}
}
