/*
 * Handles a tap on a recommended channel: the Channel read from the view tag is saved to search
 * history and opened, and an analytics event is logged with its name.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelRecommendClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SearchChannelRecommendClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; the tag must be a Channel.
        if(view.getTag() != null){
            Channel channel = (Channel)view.getTag();
            // History is saved before the channel is opened, so the name is recorded even if
            // opening leaves this screen.
            SearchChannelActivity.callSaveSearchHistory(activity, channel.name);
            SearchChannelActivity.callOpenChannel(activity, channel);
            ContentValues values = new ContentValues();
            values.put("channelName", channel.name);
            Analytics.logEvent(activity, "clickChannel", "searchChnRecommend", values);
        }
    }
}
