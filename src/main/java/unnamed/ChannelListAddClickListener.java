/*
 * Moves a tapped channel from the add panel into the subscribed channel grid.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.ChannelListActivity;

import java.util.List;

public class ChannelListAddClickListener implements AdapterView.OnItemClickListener {
	final ChannelListActivity activity;
	
	public ChannelListAddClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taking the row out may pull a pending channel into the panel.
		Channel channel = ChannelListActivity.getAddChannelAdapter(activity).removeChannel(position);
		Analytics.logEvent(activity, "chnEditAdd", "chnEdit", channel.name);
		List<Channel> channels = ChannelListActivity.getChannelAdapter(activity).getChannels();
		// 为插入新频道，找到合适的位置，先传头部占位符。
		int i = 1;
		for (; i < channels.size(); i++) {
			Channel c = channels.get(i);
			if (!"g0".equals(c.id) && !"g1".equals(c.id)) {
				break;
			}
		}
		int index = i;
		ChannelListActivity.getChannelAdapter(activity).insert(index, channel);
		HipuApplication.getInstance().addRecentItem(channel.id);

		// Both adapters changed, so both are redrawn.
		ChannelListActivity.getChannelAdapter(activity).notifyDataSetChanged();
		ChannelListActivity.getAddChannelAdapter(activity).notifyDataSetChanged();
	}
}
