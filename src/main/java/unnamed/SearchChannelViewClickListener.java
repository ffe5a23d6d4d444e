/*
 * Click listener that submits the current search from the search channel view, with no explicit
 * keyword.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelViewClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelViewClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.callSubmitSearch(activity, null, "searchChannelView");
    }

}
