/*
 * Dialog callback for the group creation screen that hides its loading view on any answer and
 * closes the screen only when button 0 was chosen.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

public class ChannelGroupCreateDismissListener implements ChannelDialogCallback {
	final ChannelGroupCreateActivity activity;
	
	public ChannelGroupCreateDismissListener(ChannelGroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogResult(int btn) {
		ChannelGroupCreateActivity.getLoadingView(activity).setVisibility(View.GONE);
		if (btn == 0) {
			activity.finish();
		}
	}
}
