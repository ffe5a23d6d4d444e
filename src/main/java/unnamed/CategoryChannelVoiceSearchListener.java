/*
 * Click listener that opens the channel search screen in voice input mode with no preset keyword,
 * then logs an analytics event marking the category list's voice button as the source.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.CategoryChannelListActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class CategoryChannelVoiceSearchListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public CategoryChannelVoiceSearchListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.launchWithVoiceInput(activity, null, true, null, null);
        Analytics.logEvent(activity, "triggleSearch", "from", "categoryChnListVoice");
    }

}
