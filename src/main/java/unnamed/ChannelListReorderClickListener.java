/*
 * Toggles grid edit mode from the reorder button, passing -1 as the position, and logs the tap
 * only when edit mode was off before the toggle.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListReorderClickListener implements View.OnClickListener {
	final ChannelListActivity activity;
	
	public ChannelListReorderClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!ChannelListActivity.isEditMode(activity)) {
			Analytics.logEvent(activity, "chnEdtReorderBtn", "chnEdt");
		}
		ChannelListActivity.callToggleEditMode(activity, -1);
	}
}
