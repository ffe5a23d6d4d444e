/*
 * Handles a tap on a search hint row by logging it, saving the channel name to search history and
 * opening the channel. The Channel comes from the view tag set by the search adapter. Rows with an
 * empty name, or whose name equals the hot news channel string, are ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelItemClickListener implements View.OnClickListener {

    final SearchChannelActivity activity;

    public SearchChannelItemClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view.getTag() != null) {
            Channel channel = (Channel)view.getTag();
            if ((!TextUtils.isEmpty(channel.name))
                    && (!channel.name.equals(activity.getString(
                            R.string.hot_news_channel)))) {
                ContentValues values = new ContentValues();
                String word = SearchChannelActivity.getKeywordEdit(activity).getText().toString();
                // Without a channel id only the typed keyword is logged, as the channel name;
                // otherwise id, name and typed word are all logged.
                if(TextUtils.isEmpty(channel.id)){
                    values.put("channelname", word);
                } else {
                    values.put("channelid", channel.id);
                    values.put("channelname", channel.name);
                    values.put("word", word);
                }
                // The position was stored in version by the search adapter when the row was drawn.
                values.put("pos", channel.version + "");
                Analytics.logEvent(activity, "clickChannel", "searchChannelView", values);
                SearchChannelActivity.callSaveSearchHistory(activity, channel.name);
                SearchChannelActivity.callOpenChannel(activity, channel);
            }
        }
    }
}
