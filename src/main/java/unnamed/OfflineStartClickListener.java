/*
 * Click handler whose only action is calling the activity's showTimePicker. It ignores which view
 * was clicked, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

// Click listener for auto download time
public class OfflineStartClickListener implements View.OnClickListener {
	final OfflineDownloadActivity activity;

	public OfflineStartClickListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTimePicker();
	}
}
