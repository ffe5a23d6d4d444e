/*
 * Backs the channel ViewPager. Position 0 is always a synthetic main-page channel (id "-999"),
 * followed by ChannelManager's subscribed channels. It builds a fragment type per channel type,
 * and keeps the inherited fragment and saved-state lists aligned with channel positions whenever
 * the data changes. It registers a ChannelManager listener in the constructor, which
 * unregisterObserver removes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelPagerAdapter extends BaseFragmentPagerAdapter
		implements IconTabProvider {
	private ChannelPagerListener listener;
	Activity activity;
	/**
	 * Per-channel search hints keyed by channel id. getChannelHint reads them.
	 */
	SharedPreferences hintPrefs;
	private List<Channel> channels = new ArrayList<Channel>();
	NaviChannelFragment fragment;
	ChannelPagerCallback callback;

	/**
	 * Kept in a field so the same instance can be removed later in unregisterObserver.
	 */
	private ChannelChangeListener channelObserver = new ChannelChangeListenerImpl(
			this);

	public ChannelPagerAdapter(FragmentManager fm, Activity activity,
			NaviChannelFragment fragment) {
		super(fm);
		this.activity = activity;
		// This runs before the fragment field is assigned. That works because reloadChannels does
		// not use it.
		reloadChannels();
		ChannelManager.getInstance().addListener(this.channelObserver);
		this.fragment = fragment;
		this.hintPrefs = HipuApplication.getInstance().getSharedPreferences(
				"channel_search_hint", Context.MODE_PRIVATE);
	}

	private void addResetCityHeader(BaseNewsListFragment fragment,
			Channel channel) {
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View header;
		
		if (HipuApplication.getInstance().nightMode){
			header = inflater.inflate(R.layout.list_header_reset_city_night,
					null);
		}else{
			header = inflater.inflate(R.layout.list_header_reset_city,
					null);
		}
		// The header and its listener are created per fragment. Each list of a local channel gets
		// its own reset-city header.
		header.setOnClickListener(new ResetCityClickListener(this, channel));

		fragment.addHeaderView(header);
	}

	private void addEditGroupHeader(BaseNewsListFragment fragment,
			Channel channel) {
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View header;
		
		if (HipuApplication.getInstance().nightMode){
			header = inflater.inflate(R.layout.list_header_edit_group_night,
					null);
		}else{
			header = inflater.inflate(R.layout.list_header_edit_group,
					null);
		}
		header.setOnClickListener(new ChannelGroupClickListener(this, channel));

		fragment.addHeaderView(header);
	}

	// moves existing fragments and their saved states to the positions of their channels
	private void rebindFragments() {

		// The new lists are sized to the new channel count. A fragment whose channel id no longer
		// appears is dropped along with its saved state.
		ArrayList<Fragment> tmpFragments = new ArrayList<Fragment>();
		ArrayList<Fragment.SavedState> tmpStates = new ArrayList<Fragment.SavedState>();
		int i = 0;
		for (i = 0; i < getCount(); i++) {
			tmpFragments.add(null);
			tmpStates.add(null);
		}
		// This pads savedStates so that savedStates.get(i) below cannot go out of range for any
		// fragment index.
		while (this.savedStates.size() < this.fragments.size()) {
			this.savedStates.add(null);
		}
		for (i = 0; i < this.fragments.size(); i++) {
			Fragment fragment = this.fragments.get(i);
			if ((fragment instanceof BaseNewsListFragment)) {
				String fragmentChannelId = ((BaseNewsListFragment) fragment)
						.getChannelId();

				if (this.channels != null) {
					for (int j = 0; j < this.channels.size(); j++) {
						if (this.channels.get(j).id
								.equals(fragmentChannelId)) {
							tmpFragments.set(j, fragment);
							tmpStates.set(j, savedStates.get(i));
							break;
						}
					}
				}
			} else if ((fragment instanceof UrlChannelFragment)) {
			}
		}
		this.fragments = tmpFragments;
		this.savedStates = tmpStates;
	}

	public String getChannelHint(String channelId) {
		String hint = HipuApplication.getInstance().getString(
				R.string.search_hint);
		// An empty or null id keeps the generic search_hint. Otherwise the stored hint for that id
		// is used when present.
		if (!TextUtils.isEmpty(channelId)) {
			hint = this.hintPrefs.getString(channelId,
					hint);
		}
		return hint;
	}

	public void reloadChannels() {
		// Position 0 is rebuilt as the main-page entry. The subscribed list from ChannelManager
		// follows it.
		ChannelManager.getInstance().reload();
		this.channels.clear();
		Channel channel = new Channel();
		channel.id = "-999";
		channel.name = HipuApplication.getInstance().getString(
				R.string.main_page_channel);
		this.channels.add(channel);
		this.channels.addAll(ChannelManager.getInstance().getSubscribedChannels());
	}

	public void setCallback(ChannelPagerCallback callback) {
		this.callback = callback;
	}

	public void setListener(ChannelPagerListener listener) {
		this.listener = listener;
	}

	@Override
	public int[] getChannelIcons(int position) {
		int ids[] = null;
		Channel channel = getChannelAt(position);
		// Group channels get a normal icon (night or day variant) plus a highlighted one. Channels
		// in the recent set get a red dot twice. Anything else returns null.
		if ((channel != null) && ("group".equals(channel.type))) {
			ids = new int[2];
			if (HipuApplication.getInstance().nightMode)
				ids[0] = R.drawable.group_logo_nt;
			else {
				ids[0] = R.drawable.group_logo;
			}
			ids[1] = R.drawable.group_logo_h;
		} else if (HipuApplication.getInstance().containsRecentItem(
				channel.id)) {
			ids = new int[] { R.drawable.red_dot, R.drawable.red_dot };
		}
		return ids;
	}

	public int indexOfChannel(String channelId) {
		int index = 0;
		if (this.channels != null) {
			Iterator<Channel> iterator = this.channels.iterator();

			// The scan stops at the first match, so index equals that channel's position. With no
			// match, index ends at size and the method falls back to 0, the main page.
			while ((iterator.hasNext()) && (!iterator.next().id.equals(channelId)))
			{
				index++;
			}
			if (index < this.channels.size()) {
				return index;
			}
		}
		return 0;
	}

	@Override
	public Fragment createFragment(int position) {
		if ((position < 0) || (position >= getCount())) {
			return null;
		}
		Channel channel = this.channels.get(position);
		if (channel == null) {
			return null;
		}
		BaseFragment fragment = null;
		if ("picture".equals(channel.type)) {
			fragment = new NewsListFragment();
		} else if ("url_channel".equals(channel.type)) {
			fragment = new UrlChannelFragment();
			((UrlChannelFragment) fragment).setChannel(channel);
			return fragment;
		} else {
			fragment = new SearchNewsListFragment();
		}

		Bundle args = new Bundle();
		// The main page gets source_type 1 and every other channel gets 0.
		if (channel.id.equals("-999"))
			args.putInt("source_type", 1);
		else {
			args.putInt("source_type", 0);
		}
		args.putString("channelid", channel.id);
		args.putString("channelname", channel.name);
		// loadContentWhenInit is set only for non-main, non-visible pages. It is true only for a
		// ChannelGroup whose id is in the recent set.
		if ((position > 0) && (this.fragment.getCurrentPosition() != position)) {
			if ((HipuApplication.getInstance()
					.containsRecentItem(channel.id))
					&& ((channel instanceof ChannelGroup))) {
				args.putBoolean("loadContentWhenInit", true);
			} else
				args.putBoolean("loadContentWhenInit", false);
		}
		fragment.setArguments(args);
		((BaseNewsListFragment) fragment)
				.setStatusListener(new FragmentStatusListener(this,
						(BaseNewsListFragment) fragment));
		((BaseNewsListFragment) fragment)
				.setHintChangedListener(new ChannelHintChangedListenerImpl(this, channel.id));

		if (channel.type.equals("local"))
			addResetCityHeader((BaseNewsListFragment) fragment, channel);
		else if (channel.type.equals("group"))
			addEditGroupHeader((BaseNewsListFragment) fragment, channel);
		return fragment;
	}

	public void refreshChannels() {
		Channel mainPageChannel = null;
		// An empty list takes a full reload. Otherwise the existing position-0 entry is kept and
		// the subscribed channels after it are replaced.
		if (this.channels.isEmpty()) {
			reloadChannels();
		} else {
			mainPageChannel = this.channels.get(0);
			this.channels.clear();
			this.channels.add(mainPageChannel);
			this.channels.addAll(ChannelManager.getInstance().getSubscribedChannels());
		}
		if (this.listener != null) {
			this.listener.onChannelsChanged();
		}
		notifyDataSetChanged();
	}

	public BaseNewsListFragment getFragmentAt(int position) {
		if ((position < 0) || (position >= getCount())) {
			return null;
		}
		Fragment fragment = this.fragments.get(position);
		BaseNewsListFragment f = null;
		// Non-news fragments, such as URL channel pages, come back as null, the same as empty
		// slots.
		if ((fragment instanceof BaseNewsListFragment)) {
			f = (BaseNewsListFragment) fragment;
		}
		return f;
	}

	public void unregisterObserver() {
		ChannelManager.getInstance().removeListener(this.channelObserver);
	}

	public Channel getChannelAt(int position) {
		return (position < 0) || (position >= this.channels.size()) ? null
				: this.channels.get(position);
	}

	@Override
	public int getCount() {
		return this.channels.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// -1 and -2 are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE. Fragments whose
		// channel is gone get POSITION_NONE and are removed by the ViewPager.
		if (object == null) {
			return -1;
		}

		if ((object instanceof BaseNewsListFragment)) {
			String fragmentChannelId = ((BaseNewsListFragment) object)
					.getChannelId();
			if (this.channels != null) {
				for (int i = 0; i < this.channels.size(); i++) {
					if (this.channels.get(i).id
							.equals(fragmentChannelId)) {
						return i;
					}
				}

			}

		}

		return -2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.channels.get(position).name;
	}

	@Override
	public void notifyDataSetChanged() {
		// Fragments are realigned before the ViewPager re-queries positions, so getFragmentAt
		// matches the new channel order.
		rebindFragments();
		super.notifyDataSetChanged();
	}
}
