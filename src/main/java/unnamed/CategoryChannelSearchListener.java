/*
 * Click listener that opens the channel search screen with no preset keyword, then logs an
 * analytics event marking the category channel list as where the search began.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.CategoryChannelListActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class CategoryChannelSearchListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public CategoryChannelSearchListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.launchWithKeyword(activity, null, null, null);
        Analytics.logEvent(activity, "triggleSearch", "from", "categoryChnList");
    }

}
