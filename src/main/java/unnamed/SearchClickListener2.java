/*
 * Click handler that opens channel search from the content list. It passes the current channel's
 * name and id, or nulls when there is no channel, to launchWithKeyword. It then finishes the
 * content list activity and logs a triggleSearch event with from set to searchResult.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.lists.ContentListActivity;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchClickListener2 implements View.OnClickListener {

    final ContentListActivity activity;

    public SearchClickListener2(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {

        String channelName = null, channelId = null;
        if (ContentListActivity.getChannel(this.activity) != null) {
            channelName = ContentListActivity.getChannel(this.activity).name;
            channelId = ContentListActivity.getChannel(this.activity).id;
        }

        SearchChannelActivity.launchWithKeyword(this.activity,
                channelName, channelId, null);
        // The event is logged after finish, which only marks the activity for closing, so the
        // activity is still usable as the logging context.
        this.activity.finish();
        Analytics.logEvent(this.activity, "triggleSearch",
                "from", "searchResult");
    }

}
