/*
 * Handles tab taps in the channel tab strip. It logs the tapped channel id, and when the tapped
 * tab is already the current page it asks the fragment to scroll that list to the top and refresh.
 */
package unnamed;

import com.wellatro.child.HipuApplication;

class ChannelTabClickListener implements OnTabClickListener {
	final NaviChannelFragment fragment;

	ChannelTabClickListener(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabClick(int index) {
		Channel channel = this.fragment.pagerAdapter.getChannelAt(index);
		if (channel != null) {
			Analytics.logEvent(
					HipuApplication.getInstance(),
					"navi_click_channel",
					"channel_id", channel.id);
			// Only a repeat tap on the current tab acts. Switching tabs is left to the ViewPager.
			if (index == this.fragment.viewPager.getCurrentItem()) {
				this.fragment.setChannelSelected(false);
			}
		}
	}
}
