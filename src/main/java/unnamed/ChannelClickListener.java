/*
 * Opens the channel stored as the clicked row's tag, which SearchHintAdapter sets. It does nothing
 * when there is no tag, the name is empty, or the name equals the hot-news channel string.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class ChannelClickListener implements View.OnClickListener {

	final SearchChannelForGroupActivity activity;
	
	public ChannelClickListener(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			Channel channel = (Channel) v.getTag();
			if (!TextUtils.isEmpty(channel.name) && !channel.name.equals(activity.getString(R.string.hot_news_channel))) {
				SearchChannelForGroupActivity.openChannel(activity, channel);
			}
		}
	}
}
