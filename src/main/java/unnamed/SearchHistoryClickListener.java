/*
 * Click listener bound to one saved history keyword; a click submits a search for that keyword,
 * tagged as coming from search history.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchHistoryClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;
    final String keyword;

    public SearchHistoryClickListener(SearchChannelActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View view) {
        SearchChannelActivity.callSubmitSearch(activity, keyword, "searchHistory");
    }

}
