/*
 * Request callback that detaches each finished task from the activity. For a successful
 * DownloadResult it also takes the channel list, saves it through the channel manager when
 * non-empty, rebuilds the activity's channel rows and refreshes the adapter.
 */
package unnamed;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class OfflineTaskListener implements RequestCallback2 {
	final OfflineDownloadActivity activity;

	public OfflineTaskListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTaskStarted(BaseTask task) {
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		// Removal happens before the type check, so every finished task is detached, including
		// failed ones and other task types.
		activity.removeListener(task);

		if (!(task instanceof DownloadResult)) {
			return;
		}

		final DownloadResult result = (DownloadResult) task;

		// Check if the download task gets anything
		if (result.getResult().isSuccess() && result.getApiResult().isSuccess()) {
			activity.channelList = result.getChannels();
			if (null != activity.channelList && activity.channelList.size() > 0) {
				AppState.getInstance().getChannelManager().saveChannels(activity.channelList);
			}

			activity.buildChannelList();
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancel() {
	}

}
