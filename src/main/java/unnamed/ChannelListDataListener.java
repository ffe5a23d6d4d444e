/*
 * Receives the channel list request and fills the add panel. It hides the progress bar on the UI
 * thread first, whatever the outcome. On success it shows up to 15 channels the user has not
 * subscribed to, in response order. The rest are queued so ChannelAddAdapter can refill from them
 * as rows are taken.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelListActivity;

import java.util.LinkedList;

public class ChannelListDataListener implements RequestCallback2 {
	final ChannelListActivity activity;
	
	public ChannelListDataListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onTaskStarted(BaseTask request) {

	}

	@Override
	public void onTaskFinished(BaseTask request) {
		// Assumes only ChannelListRequest tasks reach this listener; any other type throws at this
		// cast.
		ChannelListRequest cRequet = (ChannelListRequest) request;
		activity.runOnUiThread(new ChannelListHideProgressRunnable(this));
		// Both the result and the network status must succeed, or the panel stays as it is.
		if (cRequet.getResult().isSuccess()
				&& cRequet.getApiResult().isSuccess()) {
			LinkedList<Channel> allChannels = cRequet.getChannels();
			if (allChannels == null || allChannels.size() <= 0) {
				return;
			}
			LinkedList<Channel> displayList = new LinkedList<Channel>();
			int displayCount = 0;
			// Subscribed channels are dropped while scanning. Example: 20 items with 3 subscribed
			// ones at the front give 15 shown after 18 removals, leaving 2 pending. Pending
			// channels are not checked for subscription.
			while (allChannels.size() > 0 && displayCount < 15) {
				Channel channel = allChannels.removeFirst();
				if (!AppState.getInstance().getChannelManager()
						.isSubscribed(channel)) {
					displayList.add(channel);
					displayCount++;
				}
			}
			ChannelListActivity.getAddChannelAdapter(activity).addChannels(displayList);
			// With nothing left over, any queue set earlier stays in place.
			if (allChannels.size() > 0) {
				ChannelListActivity.getAddChannelAdapter(activity).setPendingChannels(allChannels);
			}
			ChannelListActivity.getAddChannelAdapter(activity).notifyDataSetChanged();
		}
	}
}
