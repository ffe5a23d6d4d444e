/*
 * Opens the page of a tapped grid channel after logging the tap with the channel's name; the
 * activity is given the name, not the id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelListActivity activity;
	
	public ChannelListItemClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Channel channel = ChannelListActivity.getChannelAdapter(activity).getItem(position);
		Analytics.logEvent(activity, "chnEdtClick", "chnEdit", channel.name);
		ChannelListActivity.callOpenChannelPage(activity, channel.name);
	}
}
