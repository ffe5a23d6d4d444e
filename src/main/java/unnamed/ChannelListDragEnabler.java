/*
 * Re-enables the edit container when a grid drag ends, undoing the disable done when the drag
 * started; a missing container is skipped.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelListActivity;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelListDragEnabler implements DynamicGridView.OnDropListener {
	final ChannelListActivity activity;
	
	public ChannelListDragEnabler(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionDrop() {
		if (ChannelListActivity.getEditContainer(activity) != null) {
			ChannelListActivity.getEditContainer(activity).setEnabled(true);
		}
	}
}
