/*
 * Binds a pull-to-refresh RecyclerView to a NewsDataSource chosen by DataSourceFactory. setParams
 * builds the adapter and listeners once and detaches any previous source. It then may start
 * loading and binds the adapter to the new source. The source reports through onLoadComplete. That
 * method defers while the list is moving; otherwise updateList shows errors, rebuilds the adapter
 * and updates the fragment's loading and empty state. Attaching and detaching resume and pause the
 * source.
 */
package com.wellatro.child.ui.newslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import unnamed.BeforeRefreshListener2;
import unnamed.ChannelHintChangedListener;
import unnamed.DataSourceFactory;
import unnamed.DataSourceListener;
import unnamed.FragmentCallback;
import unnamed.KeywordChannelNameListener;
import unnamed.Logger2;
import unnamed.NewsDataSource;
import unnamed.NewsListAdapter2;
import unnamed.NewsListRefreshTask;
import unnamed.NewsRefreshListener;
import unnamed.ScrollLoadMoreListener;
import unnamed.ScrollToPositionTask;
import unnamed.SearchErrorCallback;
import unnamed.ToastUtil;

/**
 * The news list of a "picture" channel: a pull-to-refresh staggered grid of image cells (two
 * columns) over a NewsDataSource, with an optional header and a loading footer; it loads more
 * near the end and redraws when its data source reports.
 */
public class NewsRecyclerView extends PullToRefreshBase<RecyclerView> implements DataSourceListener {
    private static final String TAG = NewsRecyclerView.class.getSimpleName();

    private NewsListAdapter2 adapter;
    private NewsDataSource dataSource;
    private FragmentCallback statusListener;
    private BeforeRefreshListener2 beforeRefreshListener;
    private SearchErrorCallback searchErrorListener;
    private KeywordChannelNameListener keywordChannelNameListener;
    private ChannelHintChangedListener hintChangedListener;
    private boolean searchMode;
    /**
     * Cleared in updateList; set from outside through setLoading.
     */
    private boolean loading;
    /**
     * False delays the first load until refreshList.
     */
    private boolean loadContentWhenInit = true;
    /**
     * 1 reposts load results through NewsListRefreshTask after 100 ms; -1 makes updateList ignore
     * them.
     */
    private int listMovingStatus;
    private String channelId;

    public NewsRecyclerView(Context context) {
        super(context);
    }

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView view = new RecyclerView(context, attrs);
        // The inner view is built from the same attributes as this view; clearing its id keeps the
        // two from sharing one.
        view.setId(View.NO_ID);
        // Two columns laid out vertically.
        view.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return view;
    }

    public static NewsListAdapter2 getAdapter(NewsRecyclerView view) {
        return view.adapter;
    }

    public static NewsListAdapter2 getNewsAdapter(NewsRecyclerView view) {
        return view.adapter;
    }

    public static NewsDataSource getDataSource(NewsRecyclerView view) {
        return view.dataSource;
    }

    public static void setLoading(NewsRecyclerView view, boolean loading) {
        view.loading = loading;
    }

    private void initList() {
        adapter = new NewsListAdapter2(this);
        getRefreshableView().setAdapter(adapter);
        setOnRefreshListener(new NewsRefreshListener(this));
        getRefreshableView().addOnScrollListener(new ScrollLoadMoreListener(this));
    }

    /** Binds the list to the data source of sourceType and the bundle's channel. */
    public void setParams(int sourceType, Bundle bundle) {
        // The adapter and listeners are built on first use, whether from here or from
        // addHeaderView.
        if (adapter == null) {
            initList();
        }
        // The old source stops and no longer calls back into this view.
        if (dataSource != null) {
            dataSource.pause();
            dataSource.setListener(null);
        }
        // Without a bundle, the previous channel and loadContentWhenInit stay.
        if (bundle != null) {
            channelId = bundle.getString("channelid");
            loadContentWhenInit = bundle.getBoolean("loadContentWhenInit", true);
        }
        dataSource = DataSourceFactory.create(sourceType, bundle);
        // No source for this type: nothing loads, and attaching will not resume anything.
        if (dataSource == null) {
            Logger2.error(TAG, "no data source for source type " + sourceType);
            return;
        }
        if (loadContentWhenInit) {
            dataSource.loadContent(this, null);
        }
        if (statusListener != null) {
            statusListener.setLoadingAnimationVisible(dataSource.isLoading());
        }
        // An existing header is kept when the adapter is bound to the new source.
        adapter.bindData(dataSource, sourceType, channelId, adapter.hasHeaderView(), true);
        adapter.notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (adapter == null) {
            initList();
        }
        adapter.setHeaderView(header);
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /** A page that waited (loadContentWhenInit false) loads when it comes into view. */
    public void refreshList() {
        // Runs once per waiting page; setting the flag makes later calls do nothing.
        if (!loadContentWhenInit && dataSource != null) {
            loadContentWhenInit = true;
            dataSource.loadContent(this, null);
        }
    }

    /** Tap to refresh: jump to the top and load new news. */
    public void scrollToTopAndRefresh(boolean force) {
        getRefreshableView().scrollToPosition(0);
        // No second refresh while one runs. requestRefresh decides whether a load starts, and only
        // then does the pull indicator show.
        if (dataSource != null && !isRefreshing()
                && dataSource.requestRefresh(0, NewsDataSource.REFRESH_MODE, force)) {
            setRefreshing();
        }
    }

    /** Shows the top of the grid. */
    public void scrollToTop() {
        // Posted so the scroll runs after pending layout.
        post(new ScrollToPositionTask(this, 0));
    }

    @Override
    public void onLoadComplete(int requestType, boolean success, int messageId) {
        if (listMovingStatus == 1) {
            postDelayed(new NewsListRefreshTask(this, requestType, success, messageId), 100L);
            return;
        }
        updateList(requestType, success, messageId);
    }

    /** Shows a load result: the grid is rebuilt, the footer, tip and empty state follow. */
    public void updateList(int requestType, boolean success, int messageId) {
        // -1 drops results, and without a source there is nothing to show.
        if (listMovingStatus == -1 || dataSource == null) {
            return;
        }
        loading = false;
        // Only type 0 loads announce their end by broadcast and show error toasts.
        if (requestType == 0) {
            Intent intent = new Intent("com.wellatro.child.newslist_loading");
            intent.putExtra("loading", false);
            getContext().sendBroadcast(intent);
        }
        onRefreshComplete();
        // Example: a failed type 0 load with search_illegal goes to the search error listener when
        // one is set; any other positive message id shows as a toast.
        if (!success && messageId > 0 && requestType == 0) {
            if (messageId == R.string.search_illegal && searchErrorListener != null) {
                searchErrorListener.onSearchError();
            } else {
                ToastUtil.showToast(messageId, false);
            }
        }
        if (hintChangedListener != null && dataSource.getSearchHint() != null) {
            hintChangedListener.onHintChanged(dataSource.getSearchHint());
        }
        // A failed load leaves the current items on screen.
        if (success) {
            adapter.rebuildItems();
            adapter.notifyDataSetChanged();
        }
        if (statusListener != null) {
            statusListener.setLoadingAnimationVisible(false);
            if (success) {
                // The empty state only changes after a successful load, so a failure does not
                // blank the page.
                statusListener.setEmptyStateVisible(dataSource.getNewsList().isEmpty());
            }
        }
        // Told last, after the view has taken the result.
        dataSource.onLoadHandled();
    }

    public void setListViewMovingStatus(int status) {
        this.listMovingStatus = status;
    }

    public void setStatusListener(FragmentCallback listener) {
        this.statusListener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setOnkeywordChannelNameListener(KeywordChannelNameListener listener) {
        this.keywordChannelNameListener = listener;
    }

    public void setOnChannelSearchHintChangedListener(ChannelHintChangedListener listener) {
        this.hintChangedListener = listener;
    }

    public void setOnBeforeRefreshListener(BeforeRefreshListener2 listener) {
        this.beforeRefreshListener = listener;
    }

    public void setSearchErrorListener(SearchErrorCallback listener) {
        this.searchErrorListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // No pull in search mode; otherwise a pull is only possible when the grid cannot scroll up
        // further, i.e. is at its top.
        return !searchMode && !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataSource != null) {
            // Pairs with pause in onDetachedFromWindow.
            dataSource.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dataSource != null) {
            dataSource.pause();
        }
        super.onDetachedFromWindow();
    }
}
