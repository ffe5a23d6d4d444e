/*
 * Opens the group creation screen with no initial data once the channel task started by the
 * create-group button completes.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

class ChannelListCreateGroupCallback implements ActionCallback {
	final ChannelListCreateGroupClickListener owner;
	
	ChannelListCreateGroupCallback(ChannelListCreateGroupClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		ChannelGroupCreateActivity.startCreate(owner.activity, null);
	}
}
