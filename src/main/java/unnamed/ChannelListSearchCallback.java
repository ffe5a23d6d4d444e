/*
 * Once the channel task completes, opens channel search through its channel-edit entry and logs a
 * triggleSearch event with from set to sortChnUI.
 */
package unnamed;

import com.wellatro.child.ui.search.SearchChannelActivity;

class ChannelListSearchCallback implements ActionCallback {
	final ChannelListSearchClickListener owner;
	
	ChannelListSearchCallback(ChannelListSearchClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		SearchChannelActivity.launchFromChannelEdit(owner.activity);
		Analytics.logEvent(owner.activity, "triggleSearch", "from", "sortChnUI");
	}
}
