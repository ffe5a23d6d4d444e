/*
 * Click handler for the empty-group prompt built in BaseNewsListFragment.refreshEmptyView. Group
 * ids "g0" and "g1" open the create screen and log an event. Any other group opens the edit
 * screen.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

class EmptyGroupClickListener implements View.OnClickListener {

	final BaseNewsListFragment fragment;
	final ChannelGroup group;
	
	
	
	EmptyGroupClickListener(BaseNewsListFragment fragment, ChannelGroup group) {
		this.fragment = fragment;
		this.group = group;
	}



	@Override
	public void onClick(View v) {
		if (group.id.equals("g0") || group.id.equals("g1")) {
			ChannelGroupCreateActivity.startCreate(fragment.getActivity(), group);
			Analytics.logEvent(HipuApplication.getInstance(), "clickEmptyGroup", group.name);
		} else {
			ChannelGroupCreateActivity.startEdit(fragment.getActivity(), group);
			// Makes the fragment refresh once in onResume, after the user returns from editing.
			fragment.reloadOnResume = true;
		}
	}
	
}
