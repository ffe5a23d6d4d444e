/*
 * Concrete news-list fragment backed by a NewsListView. onCreateView wires the list to this
 * fragment's listeners and header views. It then reads the source type, PT tag and channel id from
 * the arguments and registers itself as strategy on the matching subscribed channel. onStop
 * detaches widgets and removes that strategy. markVisibleNewsRead reports as read every news item
 * from the furthest reached position up to the top.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;

import java.util.HashSet;
import java.util.List;

public class SearchNewsListFragment extends BaseNewsListFragment<NewsListView> implements ChannelListener {
	private Channel channel;

	/**
	 * Matches on channel id, ignoring case; returns null for an empty id or no match.
	 */
	private Channel findChannelById(String id) {
		Channel channel = null;
		if (!TextUtils.isEmpty(id)) {
			List<Channel> channels = ChannelManager.getInstance().getSubscribedChannels();
			for (int i = 0; i < channels.size(); i++) {
				if (channels.get(i).id.equalsIgnoreCase(id)) {
					channel = channels.get(i);
					break;
				}
			}
		}
		return channel;
	}

	@Override
	public void onChannelChanged() {
		// The ChannelListCallback runs through the main thread rather than in the calling thread.
		HipuApplication.getInstance().postToMainThread(new ChannelListCallback(this));
	}

	@Override
	public void setListMovingStatus(int steady) {
		if (listView != null) {
			listView.setListViewMovingStatus(steady);
		}
	}

	public void setLocationSwitchedListener(LocationSwitchedListener listener) {
		if (listView != null) {
			listView.setOnLocationSwitchedListener(listener);
		}
	}

	@Override
	public void setSearchMode(boolean search) {
		super.setSearchMode(search);
		if (listView != null) {
			listView.setSearchMode(searchMode);
		}
	}

	@Override
	protected int getLayoutRes() {
		return HipuApplication.getInstance().nightMode ? R.layout.news_list_component_listview_nt
				: R.layout.news_list_component_listview;
	}

	@Override
	public void scrollToTopAndRefresh(boolean force) {
		listView.scrollToTopAndRefresh(force);
	}

	@Override
	public void refreshList() {
		if (listView != null) {
			listView.resumeLoading();
		}
	}

	@Override
	protected void markVisibleNewsRead() {
		if (listView == null) {
			return;
		}
		ListView lv = listView.getRefreshableView();
		if (lv == null) {
			return;
		}
		// A negative last-reached position means none was recorded, so the last visible row is
		// used instead.
		int lastPosition = listView.getLastReachedPosition();
		if (lastPosition < 0) {
			lastPosition = lv.getLastVisiblePosition();
		}
		// Clamps to the last adapter index; for example, position 12 with 10 items becomes 9.
		while (lastPosition >= lv.getAdapter().getCount()) {
			lastPosition--;
		}
		String lastEncodeId = null;
		HashSet<String> pendingDocIds = new HashSet<String>();
		while (lastPosition >= 0) {
			Object o = lv.getAdapter().getItem(lastPosition);
			if (o instanceof ListItem) {
				ListItem listItem = (ListItem) o;
				if (listItem.type == ListItemType.NEWS) {
					NewsItem newsItem = (NewsItem) listItem.data;
					if (newsItem != null) {
						// The walk runs from bottom to top, so the first news found is the lowest
						// one, and its encodeId anchors the report. The HashSet drops duplicate
						// doc ids.
						if (lastEncodeId == null) {
							lastEncodeId = newsItem.encodeId;
						}
						pendingDocIds.add(newsItem.docId);
					}
				}
			}
			lastPosition--;
		}
		// Nothing is reported, and the reached position is kept, when no news item was found.
		if (lastEncodeId != null) {
			DocReadReporter dDocReadReporter = new DocReadReporter(null);
			dDocReadReporter.setDisplayedDocs(lastEncodeId, pendingDocIds);
			dDocReadReporter.dispatch();
			listView.resetLastReachedPosition();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		listView.setStatusListener(this);
		listView.setSearchMode(searchMode);
		listView.setOnkeywordChannelNameListener(keywordChannelNameListener);
		listView.setOnChannelSearchHintChangedListener(hintChangedListener);
		listView.setOnBeforeRefreshListener(new BeforeRefreshListener(this));
		listView.setSearchErrorListener(new SearchErrorListener(this));

		if (headerViews != null) {
			for (View view : headerViews) {
				listView.getRefreshableView().addHeaderView(view);
			}
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			sourceType = bundle.getInt("source_type");
			// A missing key already reads as 0; an explicit -1 is mapped to 0 as well.
			if (sourceType == -1) {
				sourceType = 0;
			}
			// The PT tag is read and passed on only for source type 15.
			if (sourceType == 15) {
				ptTag = bundle.getString("PT");
				listView.setPtTag(ptTag);
			}
			channelId = bundle.getString("channelid");

			listView.setParams(sourceType, bundle);

			channel = findChannelById(channelId);
			if (channel != null) {
				// This registration is paired with removeStrategy in onStop.
				channel.setStrategy(this);
			}
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		listView.detachWidgets();
		if (channel != null) {
			channel.removeStrategy(this);
		}
	}
}
