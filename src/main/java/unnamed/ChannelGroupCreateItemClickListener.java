/*
 * Toggles a channel's selection when a row of the group creation list is tapped. The keyboard is
 * hidden first, and rows whose item is not a Channel are ignored. After the toggle the adapter
 * redraws and the activity refreshes its selection state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.navibar.ChannelGroupCreateActivity;

public class ChannelGroupCreateItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelGroupCreateActivity activity;
	
	public ChannelGroupCreateItemClickListener(ChannelGroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChannelGroupCreateActivity.hideKeyboardOf(activity);
		Object data = parent.getAdapter().getItem(position);
		if (data instanceof Channel) {
			Channel channel = (Channel)data;
			ChannelGroupCreateActivity.getChannelAdapterOf(activity).toggle(channel);
			ChannelGroupCreateActivity.getChannelAdapterOf(activity).notifyDataSetChanged();
			ChannelGroupCreateActivity.refreshSelectedOf(activity);
		}
	}
}
