/*
 * Row tap handler for the group creation list that also covers a search row. A Channel whose tag
 * equals the menu_search string opens the channel search screen for groups. It logs the tap as
 * emptyGroup or normalGroup, depending on whether the group is the default one. Any other Channel
 * is toggled, the adapter redrawn and the selection refreshed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class ChannelGroupCreateSearchClickListener implements AdapterView.OnItemClickListener {
	final ChannelGroupCreateActivity activity;
	
	public ChannelGroupCreateSearchClickListener(ChannelGroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChannelGroupCreateActivity.hideKeyboardOf(activity);
		Object data = parent.getAdapter().getItem(position);
		if (data instanceof Channel) {
			Channel channel = (Channel)data;
			// The search row is found by its tag text, not by its position, so it must carry
			// exactly this string resource.
			if (activity.getString(R.string.menu_search).equals(channel.tag)) {	// 搜索
				SearchChannelForGroupActivity.launch(activity);
				if (ChannelGroupCreateActivity.isDefaultGroupOf(activity)) {
					Analytics.logEvent(HipuApplication.getInstance(), "clickSearchInGroup", "emptyGroup");
				} else {
					Analytics.logEvent(HipuApplication.getInstance(), "clickSearchInGroup", "normalGroup");
				}
			} else {
				ChannelGroupCreateActivity.getChannelAdapterOf(activity).toggle(channel);
				ChannelGroupCreateActivity.getChannelAdapterOf(activity).notifyDataSetChanged();
				ChannelGroupCreateActivity.refreshSelectedOf(activity);
			}
		}
	}
}
