/*
 * Click handler for a channel cell in the add-channel grid. It flips the channel's selected flag,
 * shows or hides its mask, and keeps the activity's selected counter and its on-screen count in
 * step.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;

class ChannelToggleListener implements View.OnClickListener {

	final AddChannelGridAdapter adapter;

	ChannelToggleListener(AddChannelGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// The tag is set by AddChannelGridAdapter.bindRow; a view without one is ignored.
		Channel channel = (Channel) view.getTag();
		if (channel != null) {
			ImageView imgMask = (ImageView) view.findViewById(R.id.imgMask);
			if (channel.selected == true) {
				adapter.activity.selectedCount--;
				channel.selected = false;
				imgMask.setVisibility(View.GONE);
			} else {
				adapter.activity.selectedCount++;
				channel.selected = true;
				imgMask.setVisibility(View.VISIBLE);
			}

			adapter.activity.channelCountView.setText(String.valueOf(adapter.activity.selectedCount));
		}
	}
}
