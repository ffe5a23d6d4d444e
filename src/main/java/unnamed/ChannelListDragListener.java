/*
 * Disables the edit container while a grid cell is dragged, and logs the drag positions.
 */
package unnamed;

import com.wellatro.child.ui.navibar.ChannelListActivity;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelListDragListener implements DynamicGridView.OnDragListener {
	final ChannelListActivity activity;

	public ChannelListDragListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDragStarted(int position) {
		if (ChannelListActivity.getEditContainer(activity) != null) {
			ChannelListActivity.getEditContainer(activity).setEnabled(false);
		}
		Logger2.info(ChannelListActivity.getLogTag(), "drag started at position " + position);
	}

	@Override
	public void onDragPositionsChanged(int from, int to) {
		if (from != to) {
			// When the cell really moves, the item at the target position gets priority 32767; an
			// unchanged position keeps its priority.
			ChannelListActivity.getChannelAdapter(activity).getItem(to).priority = 32767;
		}
		Logger2.info(ChannelListActivity.getLogTag(),
				String.format(
						"drag item position changed from %d to %d", from, to));
	}
}
