/*
 * Dialog callback for the group edit screen: it always dismisses the loading indicator and closes
 * the screen only on button 0.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelGroupEditActivity;

public class ChannelGroupEditDismissListener implements ChannelDialogCallback {
	final ChannelGroupEditActivity activity;
	
	public ChannelGroupEditDismissListener(ChannelGroupEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogResult(int btn) {
		ChannelGroupEditActivity.callDismissLoading(activity);
		if (btn == 0) {
			activity.finish();
		}
	}
}
