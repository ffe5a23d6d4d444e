/*
 * Moves the tapped channel across the divider of the group edit list, then redraws the list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.navibar.ChannelGroupEditActivity;

public class ChannelGroupEditItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelGroupEditActivity activity;
	
	public ChannelGroupEditItemClickListener(ChannelGroupEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has header views, so the tap position is reduced by their count to get the
		// adapter row index that moveChannel expects.
		ChannelGroupEditActivity.getAdapter(activity).moveChannel(position - ChannelGroupEditActivity.getListView(activity).getHeaderViewsCount());
		ChannelGroupEditActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
