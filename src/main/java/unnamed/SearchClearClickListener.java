/*
 * Empties the search keyword box, keeps the clear control visible, and asks the activity to show
 * the soft keyboard for the keyword box so typing can start again.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchClearClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SearchClearClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null text leaves the box empty.
        SearchChannelActivity.getKeywordEdit(activity).setText(null);
        SearchChannelActivity.getClearInputView(activity).setVisibility(View.VISIBLE);
        SearchChannelActivity.callShowSoftInput(activity, SearchChannelActivity.getKeywordEdit(activity));
    }
}
