/*
 * Editor action listener for the search box that submits a search when the keyboard's search
 * action is pressed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelEditorActionListener implements TextView.OnEditorActionListener {
    final SearchChannelActivity activity;

    public SearchChannelEditorActionListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action is consumed by returning true; any other action returns false and
        // gets default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchChannelActivity.callSubmitSearch(activity, null, "searchChannelView");
            return true;
        }
        return false;
    }

}
