/*
 * Base fragment that shows a pull-to-refresh list in a frame container, along with a loading view,
 * a header tip label and an empty-state view. onCreateView inflates the day or night layout and
 * fills a ViewStub with the list layout the subclass names. onResume rebuilds the empty view each
 * time, using a group-specific prompt for two named empty groups. onDestroyView flushes a pending
 * mark-read and may start a channel reload. A status listener set through the setters gets code 0
 * with the empty flag and code 1 when a tip is shown.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewsListFragment<V extends PullToRefreshBase> extends BaseFragment implements
		FragmentCallback {
	// listview
	protected V listView;
	// empty view
	View emptyView = null;
	ImageView emptyImage = null;
	TextView emptyText = null;
	// new coming toast title
	TextView headerTips = null;
	// status listeners to notify
	StatusListener statusListener = null;
	// search
	protected boolean searchMode;
	ChannelHintChangedListener hintChangedListener;
	KeywordChannelNameListener keywordChannelNameListener;
	// loading view
	private View loadingView = null;
	// content container, including listview, empty view
	private FrameLayout container;
	// param
	protected String channelId;
	int sourceType = -1;
	String ptTag = null;
	/**
	 * Set by refreshEmptyView when the group-specific empty view is used; while true,
	 * setLoadingAnimationVisible(true) keeps the loading view hidden so it does not cover the
	 * prompt.
	 */
	private boolean emptyGroupShown = false;
	/**
	 * Set by EmptyGroupClickListener after opening the group editor; onResume then shows loading,
	 * refreshes from the top and clears it, so the reload happens once.
	 */
	boolean reloadOnResume = false;
	// mark read next time when onDestroyView
	private boolean pendingRefresh;
	// headerviews
	protected List<View> headerViews;

	/**
	 * The id "-999" always gets a new bare Channel with that id loaded. Any other id is loaded
	 * only when the channel manager knows it and it reports needsRefresh. A null id does nothing.
	 */
	private void fetchChannelInfo() {
		if (channelId != null) {
			if (channelId.equals("-999")) {
				Channel pushChannel = new Channel();
				pushChannel.id = "-999";
				LoadChannelTask task = new LoadChannelTask(this);
				task.execute(pushChannel);
			} else {
				Channel ch = AppState.getInstance().getChannelManager().getChannelById(channelId);
				if (ch != null && ch.needsRefresh()) {
					LoadChannelTask task = new LoadChannelTask(this);
					task.execute(ch);
				}
			}
		}
	}

	/**
	 * Removes the previous empty view first, so repeated onResume calls never stack several empty
	 * views in the container. Needs container and loadingView from onCreateView.
	 */
	private void refreshEmptyView() {
		// to empty tip
		if (emptyView != null) {
			container.removeView(emptyView);
			emptyView = null;
		}
		Channel ch = null;
		if (channelId != null) {
			ch = AppState.getInstance().getChannelManager().getChannelById(channelId);
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		emptyGroupShown = false;
		if (ch instanceof ChannelGroup) {
			ChannelGroup group = (ChannelGroup) ch;
			if (group.channels == null || group.channels.isEmpty()) {
				// empty tip
				String work = getString(R.string.my_work);
				String life = getString(R.string.my_life);
				// The group prompt is used only for a group with no channels whose name matches
				// one of the two string resources; every other case falls through to the generic
				// empty view below.
				if (work.equals(ch.name) || life.equals(ch.name)) {
					emptyGroupShown = true;
					emptyView = inflater.inflate(R.layout.news_list_empty_group_view, container, false);
					ImageView img = (ImageView) emptyView.findViewById(R.id.imgEmpty);
					TextView txtEmpty = (TextView) emptyView.findViewById(R.id.txtEmpty);
					if (life.equals(ch.name)) {
						img.setImageResource(R.drawable.group_mylife_bg);
						txtEmpty.setText(R.string.empty_group_life_hint);
					} else {
						img.setImageResource(R.drawable.group_mywork_bg);
						txtEmpty.setText(R.string.empty_group_work_hint);
					}
				}
			}
		}
		if (emptyView == null) {
			emptyView = inflater.inflate(R.layout.news_list_empty_view, container, false);
		}

		container.addView(emptyView);
		// Added hidden so that setEmptyStateVisible decides when it shows; only the empty-group
		// case makes it visible at once.
		emptyView.setVisibility(View.GONE);
		emptyImage = (ImageView) emptyView.findViewById(R.id.imgEmpty);
		emptyText = (TextView) emptyView.findViewById(R.id.txtEmpty);
		if (emptyGroupShown) {
			setEmptyStateVisible(true);
			loadingView.setVisibility(View.GONE);
			ChannelGroup group = (ChannelGroup) ch;
			emptyView.setOnClickListener(new EmptyGroupClickListener(this, group));
		} else {
			emptyView.setOnClickListener(new EmptyTipClickListener(this));
			// Source type 13 gets the push-message text and types 4, 0 and 1 get the empty-list
			// text; other types keep the layout's default text.
			if (sourceType == 13) {
				emptyText.setText(R.string.empty_push_message);
			} else if (sourceType == 4 || sourceType == 0 || sourceType == 1) {
				emptyText.setText(R.string.empty_news_list);
			}
		}
	}

	public abstract void setListMovingStatus(int steady);

	/**
	 * Headers are only collected here; SearchNewsListFragment attaches them in onCreateView, so
	 * any added after that point are not attached by that loop.
	 */
	public void addHeaderView(View v) {
		if (headerViews == null) {
			headerViews = new ArrayList<View>();
		}
		headerViews.add(v);
	}

	public void setStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	public void setHintChangedListener(ChannelHintChangedListener listener) {
		hintChangedListener = listener;
	}

	public void setKeywordChannelNameListener(KeywordChannelNameListener listener) {
		this.keywordChannelNameListener = listener;
	}

	@Override
	public void showTip(String tips) {
		if (statusListener != null) {
			statusListener.onStatusChanged(1, null);
		}
		// Types 13 and 15 still notify the listener but show no header tip; others show it for
		// 1500 ms until HideTipRunnable runs.
		if (sourceType == 13 || sourceType == 15) {
			// no toast tips
		} else {
			headerTips.setText(tips);
			headerTips.setVisibility(View.VISIBLE);
			headerTips.postDelayed(new HideTipRunnable(this), 1500);
		}
	}

	@Override
	public void setLoadingAnimationVisible(boolean visible) {
		if (loadingView != null) {
			if (visible) {
				if (!emptyGroupShown) {
					loadingView.setVisibility(View.VISIBLE);
				}
			} else {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	protected abstract void markVisibleNewsRead();

	@Override
	public void setEmptyStateVisible(boolean visible) {
		if (statusListener != null) {
			statusListener.onStatusChanged(0, visible);
		}
		// to empty tip
		if (sourceType == 8 || sourceType == 15 || emptyView == null)
			return;
		if (visible) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public abstract void scrollToTopAndRefresh(boolean force);

	public abstract void refreshList();

	public void setSearchMode(boolean search) {
		searchMode = search;
	}

	protected abstract int getLayoutRes();

	public boolean isSearchMode() {
		return searchMode;
	}

	public void markPendingRefresh() {
		pendingRefresh = true;
	}

	public String getChannelId() {
		return channelId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = "uiNewsList";
		super.onCreateView(inflater, container, savedInstanceState);
		View v= null;
		if (HipuApplication.getInstance().nightMode) {
			v = inflater.inflate(R.layout.news_list_fragment_layout_night, container, false);
		} else {
			v = inflater.inflate(R.layout.news_list_fragment_layout, container, false);
		}
		loadingView =v.findViewById(R.id.loadingAnimation);
		this.container =(FrameLayout)v.findViewById(R.id.fragment_container);
		headerTips = (TextView) v.findViewById(R.id.headerTips);
		ViewStub stub=(ViewStub)v.findViewById(R.id.listStub);
		stub.setLayoutResource(getLayoutRes());
		// The stub is replaced by the inflated list and cast unchecked to V, so the layout from
		// getLayoutRes must have a root of type V.
		listView =(V)stub.inflate();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reports at most once per pending request, because the flag is cleared right after the
		// report.
		if (pendingRefresh) {
			markVisibleNewsRead();
			pendingRefresh = false;
		}
		fetchChannelInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// build empty tip view
		refreshEmptyView();
		if (reloadOnResume) {
			loadingView.setVisibility(View.VISIBLE);
			scrollToTopAndRefresh(false);
			reloadOnResume = false;
		}
	}

}
