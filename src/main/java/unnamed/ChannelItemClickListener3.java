/*
 * Toggles selection of the channel at the list position stored in the clicked view's tag, resets
 * its progress to 0 and refreshes the list.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class ChannelItemClickListener3 implements View.OnClickListener {
	final OfflineDownloadActivity activity;

	public ChannelItemClickListener3(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Does nothing while the service is unbound or a download is running, so the selection
		// stays fixed during a download.
		if (activity.service != null && !activity.service.isRunning()) {
			int position = (Integer) view.getTag();
			OfflineChannel channel = activity.channels.get(position);
			if (channel.selected) {
				channel.selected = false;
				channel.progress = 0;
			} else {
				channel.selected = true;
				channel.progress = 0;
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
