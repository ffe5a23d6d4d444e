/*
 * Enters edit mode on a long press of any cell except the first, when edit mode is not already on.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.navibar.ChannelListActivity;

public class ChannelListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChannelListActivity activity;
	
	public ChannelListItemLongClickListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean handled = false;
		// Position 0, or a press during edit mode, returns unhandled, so the regular click can
		// still follow.
		if ((position == 0) || ChannelListActivity.isEditMode(activity)) {
		} else {
			Analytics.logEvent(activity, "chnEdtReorderLong", "chnEdit");
			ChannelListActivity.callEnterEditMode(activity, position);
			// Edit mode was off on this path, so this sets it on after edit mode is entered at the
			// pressed position.
			ChannelListActivity.setEditMode(activity, !ChannelListActivity.isEditMode(activity));
			handled = true;
		}
		return handled;
	}
}
