/*
 * Click listener that asks the search channel activity to clear its search history, whatever view
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelActionListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelActionListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        SearchChannelActivity.callClearSearchHistory(activity);
    }
}
