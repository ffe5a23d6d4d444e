/*
 * Starts a search in the channel search activity on click, the same call
 * SearchEditorActionListener makes for the keyboard search key.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class SearchButtonClickListener implements View.OnClickListener {

	final SearchChannelForGroupActivity activity;
	
	public SearchButtonClickListener(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SearchChannelForGroupActivity.performSearch(activity);
	}
}
