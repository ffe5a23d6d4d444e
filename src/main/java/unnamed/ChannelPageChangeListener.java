/*
 * Reacts to ViewPager paging for the channel screen. It tracks lastDest, the page a swipe is
 * heading toward, and pushes list-moving states and refreshes to the news-list fragments through
 * the fragment's pagerAdapter. onPageSelected then updates the search hint, shows first-use hints,
 * logs analytics, wires the location listener for local channels, clears the red dot and schedules
 * the channel tip.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.beibei.zaojiao.cn.R;

class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {
	final NaviChannelFragment fragment;
	/**
	 * Set in onPageScrolled and read by the DRAGGING and SETTLING branches. It may lie outside the
	 * adapter range, in which case getFragmentAt returns null.
	 */
	private int lastDest;

	ChannelPageChangeListener(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once paging stops, the visible page is marked idle. The pages two steps away on each
		// side get status -1.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if ((this.fragment.viewPager != null)
					&& (this.fragment.pagerAdapter != null)) {
				int position = this.fragment.viewPager.getCurrentItem();
				BaseNewsListFragment fragment1 = this.fragment.pagerAdapter
						.getFragmentAt(position);
				if (fragment1 != null) {
					fragment1
							.setListMovingStatus(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
				fragment1 = this.fragment.pagerAdapter
						.getFragmentAt(position + 2);
				if (fragment1 != null) {
					fragment1
							.setListMovingStatus(-1);
				}
				fragment1 = this.fragment.pagerAdapter
						.getFragmentAt(position - 2);
				if (fragment1 != null) {
					fragment1
							.setListMovingStatus(-1);
				}
			}
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			if (this.fragment.pagerAdapter != null) {
				BaseNewsListFragment f = this.fragment.pagerAdapter
						.getFragmentAt(this.lastDest);
				if (f != null) {
					f.setListMovingStatus(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
			}
		} else if ((state == ViewPager.SCROLL_STATE_SETTLING)
				&& (this.fragment.pagerAdapter != null)) {
			BaseNewsListFragment f = this.fragment.pagerAdapter
					.getFragmentAt(this.lastDest);
			if (f != null)
				f.setListMovingStatus(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// ViewPager reports the left page of the pair being shown. For example, with current page
		// 3, a swipe toward 2 reports position 2, so lastDest is 2. A swipe toward 4 reports
		// position 3, so lastDest is 4.
		if (position < this.fragment.getCurrentPosition())
			this.lastDest = position;
		else {
			lastDest = position + 1;
		}
		if ((this.lastDest >= this.fragment.pagerAdapter.getCount())
				|| (this.lastDest < 0)) {
			return;
		}
		// The target refreshes once it is more than about 10% into view. Moving forward, that
		// means an offset above 0.1. Moving back, it means an offset below 0.9, because the offset
		// counts from the left page.
		if (((this.lastDest > position) && (positionOffset > 0.1D)) || ((this.lastDest <= position) && (positionOffset < 0.9D))) {
			BaseNewsListFragment f = this.fragment.pagerAdapter
					.getFragmentAt(this.lastDest);
			if (f != null)
				f.refreshList();
		}
	}

	@Override
	public void onPageSelected(int position) {
		Analytics.logEvent("navi_switch_channel");
		BaseNewsListFragment f = this.fragment.pagerAdapter
				.getFragmentAt(position);
		// Page 0 is excluded, so the main page is never refreshed just by being selected.
		if ((f != null) && (position > 0)) {
			f.refreshList();
		}
		// The runnable holds this listener and the position, and runs 3 seconds after selection.
		this.fragment.handler.postDelayed(new PageSwitchDelayTask(this,
				position), 3000L);
		Channel ch = fragment.pagerAdapter.getChannelAt(position);
		if (ch != null) {
			fragment.searchText.setText(fragment.pagerAdapter.getChannelHint(ch.id));
			// The g0 and g1 ids get only the empty-group event. They skip the swipe-hint and
			// beauty checks.
			if (("g0".equals(ch.id)) || ("g1".equals(ch.id))) {
				Analytics.logEvent("switchToEmptyGroup");
			} else {
				if ((ch != null) && (!"picture".equals(ch.type))) {
					if (position != 0) {
						if (FtueManager.getInstance().shouldShowTip(
								"tip_show_pull_down_arrow"))
							this.fragment.showSwipeHint();
					}
				} else {
					String beauty = this.fragment.getString(R.string.beauty);
					if ((!TextUtils.isEmpty(beauty))
							&& (beauty.equals(ch.name))) {
						Analytics.logEvent("switchToBeautyChannel");
					}
				}
			}
			if ((ch.type.equalsIgnoreCase("local"))
					&& ((f instanceof SearchNewsListFragment))) {
				((SearchNewsListFragment) f)
						.setLocationSwitchedListener(new LocationSwitchCallback(
								this, ch));
			}
		}
		// These run even when ch is null. The tip scheduler itself returns early on null.
		fragment.clearRedDot(position);
		fragment.scheduleChannelTip(ch);
	}
}
