/*
 * Hides a grid cell's close button while the drag library captures the cell's bitmap and shows it
 * again right after, so the dragged image carries no close button. A null view, or a cell without
 * a closeBtn view, is left alone.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelListActivity;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelListCloseButtonListener implements DynamicGridView.OnSelectedItemBitmapCreationListener {
	final ChannelListActivity activity;
	
	public ChannelListCloseButtonListener(ChannelListActivity activity) {
		this.activity = activity;
	}

	private void setCloseButtonVisible(View view, boolean isShow){
		if (null != view) {
			View circleView = view.findViewById(R.id.closeBtn);
			if (circleView != null) {
				if (isShow) {
					circleView.setVisibility(View.VISIBLE);
				} else {
					circleView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPreSelectedItemBitmapCreation(View view, int position, long id) {
		setCloseButtonVisible(view, false);
	}

	@Override
	public void onPostSelectedItemBitmapCreation(View view, int position, long id) {
		setCloseButtonVisible(view, true);
	}
}
