/*
 * Cancel button listener for channel search: runs the activity's normal back handling, then logs a
 * search_cancel analytics event.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchBackClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SearchBackClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        Analytics.logEvent("search_cancel");
    }
}
