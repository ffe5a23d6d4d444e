/*
 * Hosts the channel pager screen: a ViewPager fed by ChannelPagerAdapter, a tab strip, an expand
 * button and a search box. Helper listeners and delayed tasks in the package reach back into its
 * package-private fields (pagerAdapter, viewPager, handler, searchText, lastClickTime).
 * onCreateView builds and wires everything. onResume refreshes channels, restores the pending or
 * current channel and schedules hints. onDestroyView unregisters the adapter's observer and
 * dismisses any popups.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.navibar.PagerSlidingTabStrip;

public class NaviChannelFragment extends BaseFragment {
	private static final String TAG = NaviChannelFragment.class.getSimpleName();
	ChannelPagerAdapter pagerAdapter;
	PagerSlidingTabStrip tabStrip;
	ViewPager viewPager;
	/**
	 * Created on the thread that constructs the fragment. Tip, hint-dismissal and page-switch
	 * tasks are posted to it.
	 */
	Handler handler = new Handler();
	private View expandButton;
	private PopupWindow swipeHintPopup;
	private PopupWindow refreshHintPopup;
	private PopupWindow pendingPopup;
	private String pendingChannelId;
	/**
	 * Written by ChannelEditClickListener to debounce the expand button.
	 */
	long lastClickTime;
	TextView searchText;

	private OnTabClickListener tabClickListener = new ChannelTabClickListener(this);

	private ViewPager.OnPageChangeListener pageListener = new ChannelPageChangeListener(
			this);

	/**
	 * Clearing works only for a channel that is in the recent set. The tabs are redrawn so its red
	 * dot disappears.
	 */
	void clearRedDot(int position) {
		Channel ch = this.pagerAdapter.getChannelAt(position);
		if (ch != null) {
			if (HipuApplication.getInstance().containsRecentItem(ch.id)) {
				HipuApplication.getInstance().removeRecentItem(ch.id);
				if (this.tabStrip != null) {
					this.tabStrip.refreshTabs();
				}
			}
		}
	}

	void scheduleChannelTip(Channel channel) {
		if (channel != null) {
			// "-999" is the main page channel
			boolean shouldShowTip = channel.id.equals("-999") ? FeatureConfig
					.getFlag(CacheFlagKey.POPULAR_NEWS, false) : channel
					.hasTip();
			if (shouldShowTip) {
				// The tip appears 200ms after the channel becomes current.
				this.handler.postDelayed(new ChannelTipTask(this, channel), 200L);
			}
		}
	}

	final void showLocationSwitchDialog(String cityName, String cityId,
			final String channelName, final String channelId) {
		// The dialog appears only while the channel with the given id (compared
		// case-insensitively) is the one on screen.
		if ((getCurrentChannelId() == null)
				|| (!getCurrentChannelId().equalsIgnoreCase(channelId))) {
			return;
		}
		// A local Channel with only the city name, used just to ask whether that city is already
		// subscribed.
		Channel dummyChannel = new Channel();
		dummyChannel.name = cityName;
		dummyChannel.type = "local";
		if (!AppState.getInstance().getChannelManager().isSubscribed(dummyChannel)) {
			new DialogBuilder()
					.setMessage(getString(R.string.new_location_tip_line1),
							getString(R.string.new_location_tip_line2,
									new Object[] { cityName }))
					.setNegativeText(this.getString(R.string.no))
					.setPositiveText(this.getString(R.string.yes))
					.setListener(new LocationSwitchDialogListener(this,
							channelName, channelId, cityName, cityId))
					.create(getActivity()).show();

			Analytics.logEvent("locationSwitchDialog");
		}
	}

	final void loadCityChannel(boolean isDownloading,
			final String oldChannelName, final String city_channel_id,
			final String city_channel_name, final String oldChannelId) {
		final boolean downloading = isDownloading;
		RequestCallback2 callback = new ResetCityCallback(this,
				downloading, city_channel_id, city_channel_name);
		CityResetResponse cityResponse = new CityResetResponse(callback);
		// true sends a reset for the new city channel. false only queries it. ResetCityCallback
		// acts on the reset case only.
		if (downloading) {
			cityResponse.prepareReset(city_channel_id, city_channel_name,
					oldChannelId);
		} else {
			cityResponse.prepareQuery(city_channel_id);
		}
		cityResponse.dispatch();
	}

	private void showRecommendFriendsTip() {
	}

	final void startRecording() {
		if ((this.viewPager != null) && (this.pagerAdapter != null)) {
			int position = this.viewPager.getCurrentItem();
			BaseNewsListFragment f = this.pagerAdapter.getFragmentAt(position);
			if (f != null) {
				Logger2.debug(TAG, "startToRecord " + position);
				// The visible list is flagged for a pending refresh. Nothing happens when the
				// pager or the adapter is not yet set.
				f.markPendingRefresh();
			}
		}
	}

	final void showSwipeHint() {
		// Only one swipe hint is shown at a time. It is dismissed after 3 seconds, or sooner by
		// dismissSwipeHint.
		if (swipeHintPopup == null) {
			Activity activity = getActivity();
			if ((activity != null) && (!activity.isFinishing())) {
				ImageView v1 = new ImageView(activity);
				v1.setImageResource(R.drawable.group_popup);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				v1.setBackgroundColor(0);
				v1.setLayoutParams(params);
				int padding = 0;

				float density = HipuApplication.getInstance()
						.getDisplayMetrics().density;
				int width = v1.getDrawable().getIntrinsicWidth();
				int height = v1.getDrawable().getIntrinsicHeight();
				swipeHintPopup = new PopupWindow(v1, width, height);
				swipeHintPopup.setOutsideTouchable(true);

				// The popup's right edge is aligned 18dp in from the expand button's left. For
				// example, a 200px-wide image at density 2 is shifted 164px left and 14px up.
				swipeHintPopup.showAsDropDown(this.expandButton, -
						(width - (int) (18 * density + padding)),
						-(int) (7 * density));
				handler.postDelayed(new DismissSwipeHintRunnable(this), 3000L);
			}
		}
	}

	final void dismissSwipeHint() {
		if (swipeHintPopup != null) {
			swipeHintPopup.dismiss();
			swipeHintPopup = null;
		}
	}

	private void dismissPendingPopup() {
		if (pendingPopup != null) {
			pendingPopup.dismiss();
			pendingPopup = null;
		}
	}

	final void showRefreshHint() {
		if (refreshHintPopup == null) {
			Activity activity = getActivity();
			if ((activity != null) && (!activity.isFinishing())) {
				ImageView v1 = new ImageView(activity);
				v1.setImageResource(R.drawable.toppage_refresh_popup);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				v1.setBackgroundColor(0);
				v1.setLayoutParams(params);
				int margin = 0;

				float density = HipuApplication.getInstance()
						.getDisplayMetrics().density;
				int width = v1.getDrawable().getIntrinsicWidth();
				int height = v1.getDrawable().getIntrinsicHeight();
				refreshHintPopup = new PopupWindow(v1, width, height);
				refreshHintPopup.setOutsideTouchable(true);

				// The popup is anchored at bottom-centre of the pager, shifted 13dp right. Its y
				// offset is its own height minus 40dp.
				refreshHintPopup
						.showAtLocation(this.viewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
								(int) (13 * density + margin),
								height - (int) (40 * density));

				handler.postDelayed(new DismissRefreshHintRunnable(this), 3000L);
			}
		}
	}

	final void dismissRefreshHint() {
		if (refreshHintPopup != null) {
			refreshHintPopup.dismiss();
			refreshHintPopup = null;
		}
	}

	/**
	 * Returns null before the pager and adapter exist.
	 */
	public String getCurrentChannelId() {
		String channelId = null;
		if ((this.viewPager != null) && (this.pagerAdapter != null)) {
			int position = this.viewPager.getCurrentItem();
			channelId = this.pagerAdapter.getChannelAt(position).id;
		}
		return channelId;
	}

	public void setPendingChannelId(String channelId) {
		this.pendingChannelId = channelId;
	}

	public void setChannelSelected(boolean selected) {
		if ((this.viewPager != null) && (this.pagerAdapter != null)) {
			int position = this.viewPager.getCurrentItem();
			BaseNewsListFragment f = this.pagerAdapter
					.getFragmentAt(position);
			if (f != null) {
				f.scrollToTopAndRefresh(selected);
			}
		}
	}

	/**
	 * Returns 0 before onCreateView has wired the pager, and ChannelPagerAdapter.createFragment
	 * relies on that.
	 */
	public int getCurrentPosition() {
		if ((this.viewPager != null) && (this.pagerAdapter != null)) {
			return this.viewPager.getCurrentItem();
		}
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = "uiNaviChn";
		// On these SDK levels, when the status bar is made transparent, the content background is
		// painted with the top-bar colour (day or night).
		if (Build.VERSION.SDK_INT > 14) {
			if (HipuApplication.getInstance().nightMode) {
				if (HipuApplication.setStatusBarTransparent(getActivity(),
						false)) {
					getActivity()
							.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.topbar_bg_nt));
				}
			} else {
				if (HipuApplication.setStatusBarTransparent(getActivity(),
						false)) {
					getActivity()
							.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content)
							.setBackgroundColor(
									getResources().getColor(
											R.color.topbar_bg));
				}
			}

		}
		// Content is pushed down by the status-bar height, except on devices StatusBarUtil reports
		// as having a smart bar.
		if (!StatusBarUtil.hasSmartBar()) {
			int padding = HipuApplication.getInstance().getStatusBarHeight();
			getActivity().getWindow().getDecorView()
					.findViewById(android.R.id.content)
					.setPadding(0, padding, 0, 0);
		}
		View fragView = null;
		if (HipuApplication.getInstance().nightMode) {
			fragView = inflater.inflate(R.layout.navi_channel_night, container,
					false);
		} else
			fragView = inflater.inflate(R.layout.navi_channel, container, false);
		this.viewPager = ((ViewPager) fragView.findViewById(R.id.navi_pager));
		this.tabStrip = ((PagerSlidingTabStrip) fragView
				.findViewById(R.id.navi_tabs));
		// Page changes are listened to through the tab strip's setter.
		this.tabStrip.setOnTabClickListener(this.tabClickListener);
		this.tabStrip.setOnPageChangeListener(this.pageListener);
		// The adapter is created only after the listeners above are in place. Its constructor
		// reads channels and registers with ChannelManager, and onDestroyView undoes that
		// registration.
		this.pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(),
				getActivity(), this);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.tabStrip.setViewPager(this.viewPager);
		this.pagerAdapter.setCallback(new ChannelPagerCallbackImpl(this));
		this.pagerAdapter.setListener(new ChannelPagerListenerImpl(this));
		this.expandButton = fragView.findViewById(R.id.imv_channel_expand);
		this.expandButton.setOnClickListener(new ChannelEditClickListener(this));
		searchText = ((TextView) fragView.findViewById(R.id.txtSearch));

		searchText.findViewById(R.id.txtSearch).setOnClickListener(
				new SearchClickListener3(this));

		Analytics.logEvent("NaviChannelFragment");
		return fragView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter was registered in onCreateView, so it is unregistered once per view.
		this.pagerAdapter.unregisterObserver();
		dismissSwipeHint();
		dismissRefreshHint();
		dismissPendingPopup();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.pagerAdapter != null) {
			// Channels are refreshed first, so indexOfChannel below sees the current subscription
			// list.
			this.pagerAdapter.refreshChannels();
		}
		if (FtueManager.getInstance().shouldShowTip("tip_recommend_friends")) {
			showRecommendFriendsTip();
			FtueManager.getInstance().markOperation("tip_recommend_friends");
		}
		// With no requested channel, the current id is kept so the same channel stays selected
		// after the refresh reorders positions.
		if (this.pendingChannelId == null) {
			this.pendingChannelId = getCurrentChannelId();
		}
		if (this.pendingChannelId != null) {
			int position = this.pagerAdapter
					.indexOfChannel(pendingChannelId);
			// An unknown id resolves to position 0, the main page.
			this.viewPager.setCurrentItem(position);
			this.pendingChannelId = null;
			Channel channel = this.pagerAdapter.getChannelAt(position);
			scheduleChannelTip(channel);
		}
		// Recording begins one second after resume.
		this.handler.postDelayed(new ResumeRecordTask(this), 1000L);
		if (FtueManager.getInstance().shouldShowTip("tip_show_home_refresh")) {
			this.handler.postDelayed(new RefreshHintTask(this), 5000L);
		}
		int position = getCurrentPosition();
		clearRedDot(position);

		// The hint is read again after the refresh and selection above, so it matches the channel
		// now shown.
		searchText.setText(pagerAdapter.getChannelHint(getCurrentChannelId()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
