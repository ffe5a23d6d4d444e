/*
 * Opens the channel-editing screen when the expand button is tapped, passing the id of the channel
 * on the current pager page. Taps closer together than one second are ignored, using lastClickTime
 * stored on the fragment. The tap is also skipped while the fragment is not attached.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelListActivity;

class ChannelEditClickListener
		implements View.OnClickListener {
	final NaviChannelFragment fragment;

	ChannelEditClickListener(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// getActivity() and startActivity need an attached fragment. A detached fragment makes the
		// tap a no-op.
		if (fragment.isAdded()) {
			long curTime = System.currentTimeMillis();
			long diff = curTime - fragment.lastClickTime;
			// Debounce example: taps at 0ms and 600ms open the screen once. A third tap at 1000ms
			// or later opens it again.
			if (diff >= 1000L) {
				fragment.lastClickTime = curTime;
				Intent ec = new Intent(
						fragment.getActivity(),
						ChannelListActivity.class);
				Channel curChannel = fragment.pagerAdapter
						.getChannelAt(fragment.viewPager
								.getCurrentItem());
				ec.putExtra("channel_id", curChannel.id);
				fragment.startActivity(ec);
				fragment.getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.stay);
				Analytics.logEvent("channel_edit_click");
			}
		}
	}
}
