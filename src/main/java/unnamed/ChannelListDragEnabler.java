package unnamed;

import com.wellatro.child.ui.navibar.ChannelListActivity;

/**
 * Turns the edit container back on when a drag ends.
 */
public class ChannelListDragEnabler implements DragEnabledCallback {
	final ChannelListActivity activity;
	
	public ChannelListDragEnabler(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDragEnded() {
		// The container may be null, so it is checked first.
		if (ChannelListActivity.getEditContainer(activity) != null) {
			ChannelListActivity.getEditContainer(activity).setEnabled(true);
		}
	}
}
