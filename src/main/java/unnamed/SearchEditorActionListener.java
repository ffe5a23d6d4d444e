/*
 * Runs the activity's search when the keyboard's search action fires.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchChannelForGroupActivity activity;
	
	public SearchEditorActionListener(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			SearchChannelForGroupActivity.performSearch(activity);
			return true;
		}
		// Any other action returns false, which leaves the TextView's default handling in place.
		return false;
	}
}
