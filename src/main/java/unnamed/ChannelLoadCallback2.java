/*
 * Handles the end of tasks started by a NewsListView. It removes the task from the view and hides
 * the loading animation while the view is still attached. For an AddChannelsTask whose task and
 * API results both succeeded, it records the first added channel as recent and subscribed, and
 * strips it from channel-suggestion items in the news list. After any AddChannelsTask, successful
 * or not, it redraws the adapter and forces a data-source refresh.
 */
package unnamed;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;

import java.util.LinkedList;
import java.util.List;

public class ChannelLoadCallback2 implements RequestCallback2 {

	final NewsListView listView;
	
	public ChannelLoadCallback2(NewsListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onTaskStarted(BaseTask task) {}

	@Override
	public void onTaskFinished(BaseTask task) {
		listView.removeTask(task);
		if (NewsListView.statusListenerOf(listView) != null && !listView.detached) {
			NewsListView.statusListenerOf(listView).setLoadingAnimationVisible(false);
		}

		if (task instanceof AddChannelsTask) {
			AddChannelsTask addtask = (AddChannelsTask) task;
			if (addtask.getResult().isSuccess() && addtask.getApiResult().isSuccess()) {
				LinkedList<Channel> channels = addtask.getAddedChannels();
				if (channels != null) {
					// Only the first added channel is recorded; channelsChanged tells other code
					// that the subscription set moved.
					HipuApplication.getInstance().addRecentItem(channels.get(0).id);
					AppState.getInstance().getChannelManager().addChannel(channels.get(0));
					AppState.getInstance().channelsChanged = true;
				}
			
				List newsList = NewsListView.dataSourceOf(listView).getNewsList();
				if (newsList != null) {
					for (int i = 0; i < newsList.size(); i++) {
						NewsItem item = (NewsItem) newsList.get(i);
						if (item.type == ListItemType.CHANNELS) {
							// drop an empty channel list item, otherwise remove the added channel from it
							ChannelListData channeldata = (ChannelListData) item.channelData;
							if (channeldata != null) {
								// The outer scan stops after removing one empty suggestion item.
								// Otherwise only the first entry whose name matches the added
								// channel is removed, and scanning goes on to later items.
								if (channeldata.getChannels().size() < 1) {
									newsList.remove(i);
									break;
								} else {
									LinkedList<ChannelEntry> groupChannels = channeldata.getChannels();
									for (int ch = 0; ch < groupChannels.size(); ch++) {
										ChannelEntry entry = groupChannels.get(ch);
										if (channels != null && entry.channelName.equals(channels.get(0).name)) {
											channeldata.getChannels().remove(ch);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			// Runs for every AddChannelsTask, including failed ones, so the list is always redrawn
			// and refreshed with the force flag set.
			NewsListView.adapterOf(listView).notifyDataSetChanged();
			NewsListView.dataSourceOf(listView).requestRefresh(0, NewsDataSource.REFRESH_MODE, true);
		}
	}

	@Override
	public void onCancel() {
	}
	
	

}
