/*
 * Click handler for the generic empty-list view. For source types 4, 0 and 1 it refreshes the list
 * from the top. For other types it opens channel search for the fragment's channel, finishes the
 * hosting activity unless it is the home activity, and logs the trigger.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.child.ui.navibar.NavibarHomeActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

class EmptyTipClickListener implements View.OnClickListener {

	final BaseNewsListFragment fragment;
	
	EmptyTipClickListener(BaseNewsListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.sourceType == 4 || fragment.sourceType == 0 || fragment.sourceType == 1) {
			fragment.scrollToTopAndRefresh(false);
		} else {
			SearchChannelActivity.launchWithKeyword(fragment.getActivity(), null, fragment.getChannelId(), null);
			Activity act = fragment.getActivity();
			if (act != null && !(act instanceof NavibarHomeActivity)) {
				act.finish();
			}
			Analytics.logEvent(fragment.getActivity(), "triggleSearch", "from", "listEmptyTip");
		}
	}
	
}
