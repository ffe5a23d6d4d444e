/*
 * A pull-to-refresh news list that binds a NewsDataSource, chosen by setParams, to a
 * NewsListAdapter. It opens tapped items in NewsActivity and counts the distinct news documents it
 * has shown for analytics. setParams must be called first: its first call runs initListView, which
 * builds the adapter, the card helper and the listeners, and only then can the data source be
 * configured into the adapter. The data source reports back through onLoadComplete, which may
 * repost itself on low-end devices or while the list moves, and then updates the footer, tips,
 * empty state and adapter. An optional sticky date header is inflated, measured, laid out and
 * drawn by this view itself over the list, and is hidden during a refresh.
 */
package com.wellatro.child.ui.newslist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AppState;
import unnamed.ListItem;
import unnamed.NewsItem;
import unnamed.CardType;
import unnamed.ListItemType;
import unnamed.ChannelEvent;
import unnamed.ChannelEvent2;
import unnamed.ChannelScrollEvent;
import unnamed.ListReloadEvent;
import unnamed.ListUpdateEvent;
import unnamed.ListEvent;
import unnamed.ListItemEvent;
import unnamed.Analytics;
import unnamed.ListTitles;
import unnamed.BaseTask;
import unnamed.AddChannelsTask;
import unnamed.ChannelEntry;
import unnamed.RequestCallback2;
import unnamed.FlingGuard;
import unnamed.ListRefreshRunnable;
import unnamed.ChannelLoadCallback2;
import unnamed.PullRefreshListener;
import unnamed.NewsListScrollListener;
import unnamed.NewsItemClickListener;
import unnamed.NewsItemLongClickListener;
import unnamed.ExpandAnimationListener;
import unnamed.DefaultLocationListener;
import unnamed.DeferredNewsLoad;
import unnamed.DeferredNewsReload;
import unnamed.DateDividerChangeListener;
import unnamed.FragmentCallback;
import unnamed.BeforeRefreshListener2;
import unnamed.ChannelHintChangedListener;
import unnamed.KeywordChannelNameListener;
import unnamed.LocationSwitchedListener;
import unnamed.SearchErrorCallback;
import unnamed.NewsListAdapter;
import unnamed.SearchDataSource;
import unnamed.KeywordDataSource;
import unnamed.NewsDataSource;
import unnamed.DataSourceListener;
import unnamed.DataSourceFactory;
import unnamed.CardViewHelper;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.EventBusManager;
import unnamed.Channel;

public class NewsListView extends PullToRefreshListView implements DataSourceListener {

    /**
     * Tag passed to every Logger2 call in this class.
     */
    private static final String logTag = NewsListView.class.getSimpleName();
    /**
     * One instance shared by all views; setOnLocationSwitchedListener falls back to it when given
     * null, so locationListener is never null.
     */
    private static LocationSwitchedListener defaultLocationListener = new DefaultLocationListener();
    /**
     * Makes initListView run only once, on the first setParams call. showNewsCountTip shows its
     * "no new news" tips only while this is false, so after setParams has run they appear only if
     * outside code resets it through setParamsInitialized.
     */
    private boolean       paramsInitialized = false;
    /**
     * Placeholder metrics until initListView reads the real density and width from the
     * application's display metrics.
     */
    float                 density           = 1.0F;
    int                   screenWidth       = 480;
    /**
     * Sticky date header; it stays null unless stickyDateHeader was set when initListView ran,
     * which is why every measure, layout, draw and visibility path checks it for null.
     */
    public  View          dateDividerView        = null;
    private TextView      dateView               = null;
    private TextView      dateTextView           = null;
    boolean               nightMode              = false;
    public  boolean       detached               = false;
    public  boolean       stickyDateHeader       = false;
    public  TextView      footerView             = null;
    private NewsListAdapter           adapter;
    private FragmentCallback statusListener         = null;
    /**
     * Integer.MIN_VALUE means "never set", so the first setHeaderOffset call always applies, even
     * for an offset that equals a later value.
     */
    int     headerOffset      = Integer.MIN_VALUE;
    /**
     * Header size cached on the first measure and left at MIN_VALUE until then; setHeaderOffset
     * uses it as the rectangle to invalidate.
     */
    int     dividerWidth      = Integer.MIN_VALUE;
    int     dividerHeight     = Integer.MIN_VALUE;
    /**
     * Holds the date text that the last changing setDateHeader call replaced.
     */
    String  previousDate      = null;
    private String         channelId;
    String         channelName   = null;
    private boolean        searchMode;
    boolean         showRoleTip  = false;
    /**
     * Stays -1 until setParams stores the list type; openArticle, showNewsCountTip and
     * onLoadComplete branch on it.
     */
    private int     sourceType   = -1;
    private String  keywords     = null;
    private String  wordId       = null;
    private String  sourceName   = null;
    private Bundle  params       = null;
    private NewsDataSource  dataSource   = null;
    /**
     * Passed to the adapter's configure call. Type 15 sets it to false, and nothing in this class
     * sets it back to true for later setParams calls.
     */
    boolean          autoLoad    = true;
    /**
     * Read from the bundle key "loadContentWhenInit", defaulting to true. When false, setParams
     * does not start loading, and resumeLoading starts it later.
     */
    private boolean loadContentWhenInit = true;
    String ptTag = null;
    int pendingPosition = -1;
    private CardViewHelper   scrollHelper;
    private ListView         listView;
    /**
     * -1 means no position has been recorded; resetLastReachedPosition restores that value.
     */
    private   int              lastReachedPosition = -1;
    private DateDividerChangeListener dateDividerChangeListener = null;

    /**
     * Set by setListViewMovingStatus. onLoadComplete reposts itself after 100 ms when this is 1 on
     * a high-end device, and drops the result when it is -1.
     */
    private int listMovingStatus;
    private BeforeRefreshListener2 beforeRefreshListener;
    private ChannelHintChangedListener      channelSearchHintListener;
    private SearchErrorCallback             searchErrorListener;
    private KeywordChannelNameListener      keywordChannelNameListener;
    /**
     * updateStickyHeader and onLoadComplete act on the sticky header only while this list is
     * non-empty.
     */
    private ArrayList<ListItem>        stickyItems     = new ArrayList<>();
    /**
     * Weak references to the tasks started by bookChannel, so this view does not keep finished
     * tasks alive. detachWidgets clears their listeners and removeTask drops entries.
     */
    private LinkedList<Reference<BaseTask>> widgetRefs      = new LinkedList<>();
    private int                             resultRequestCode   = -1;
    /**
     * Doc ids already counted by countDisplayedNews, presized for 3000 entries. Nothing in this
     * class removes an id, so each document counts once for the life of the view.
     */
    HashSet<String> displayedDocIds = new HashSet<>(3000);
    /**
     * Running count of distinct displayed news; reportDisplayedCount sends it and resets it to 0.
     */
    int displayedNewsCount = 0;
    /**
     * Snapshot of displayedNewsCount taken in onAttachedToWindow, so onDetachedFromWindow can log
     * only the growth since then.
     */
    int newsCountOnAttach  = 0;
    /**
     * Click handlers are built at construction with this view, but initListView is what installs
     * them on the inner list.
     */
    AdapterView.OnItemClickListener     itemClickListener     = new NewsItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new NewsItemLongClickListener(this);
    private LocationSwitchedListener locationListener = NewsListView.defaultLocationListener;
    /**
     * The callback given to each AddChannelsTask that bookChannel starts; detachWidgets unhooks it
     * from live tasks.
     */
    RequestCallback2 widgetCallback   = new ChannelLoadCallback2(this);

    public NewsListView(Context context) {
        super(context);
    }

    public NewsListView(Context context, Mode mode) {
        super(context, mode);
    }

    public NewsListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * Only this constructor reads the styled attribute at index 0 as the sticky-header flag; the
     * other constructors leave stickyDateHeader false.
     */
    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.beibei.zaojiao.cn.R.styleable.wellatro_attr, 0, 0);
        try {
            // Below API 11 the sticky header is forced off whatever the XML says.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                stickyDateHeader = false;
            else
                stickyDateHeader = a.getBoolean(0, false);
        } finally {
            // Recycling in finally returns the TypedArray to the framework even if reading the
            // attribute throws.
            a.recycle();
        }
    }

    /**
     * These static helpers give outside code access to private state and methods. The setters
     * return the value they store, so a caller can use them inside an expression.
     */
    public static int setLastReachedPosition(NewsListView view, int position)
    {
        view.lastReachedPosition = position;
        return position;
    }

    public static void removeAdapterItemOf(NewsListView view, int position)
    {
        view.removeAdapterItem(position);
    }

    public static void countDisplayedNewsOf(NewsListView view, int start, int end)
    {
        view.countDisplayedNews(start, end);
    }

    public static void startWithSlideInOf(NewsListView view, Intent intent)
    {
        view.startWithSlideIn(intent);
    }

    /**
     * Writing false through this setter lets the next setParams call run initListView again.
     */
    public static boolean setParamsInitialized(NewsListView view, boolean initialized)
    {
        view.paramsInitialized = initialized;
        return initialized;
    }

    public static ListView listViewOf(NewsListView view)
    {
        return view.listView;
    }

    public static int lastReachedPositionOf(NewsListView view)
    {
        return view.lastReachedPosition;
    }

    public static BeforeRefreshListener2 beforeRefreshListenerOf(NewsListView view)
    {
        return view.beforeRefreshListener;
    }

    public static NewsDataSource dataSourceOf(NewsListView view)
    {
        return view.dataSource;
    }

    public static void updateStickyHeaderOf(NewsListView view)
    {
        view.updateStickyHeader();
    }

    public static CardViewHelper scrollHelperOf(NewsListView view)
    {
        return view.scrollHelper;
    }

    public static void clearPreloadCacheOf(NewsListView view)
    {
        view.clearPreloadCache();
    }

    public static NewsListAdapter adapterOf(NewsListView view)
    {
        return view.adapter;
    }

    public static FragmentCallback statusListenerOf(NewsListView view)
    {
        return view.statusListener;
    }

    public static void reportDisplayedCountOf(NewsListView view)
    {
        view.reportDisplayedCount();
    }

    private void clearPreloadCache()
    {
        FlingGuard.clear();
    }

    /**
     * Counts distinct news documents among adapter items in the half-open range from start up to,
     * but not including, count; the second parameter is an end index. Only joke, big-image,
     * multi-image and one-image cards are counted. For example, items 0 to 3 with ids a, b, a, c
     * in those card types give +3 for the range 0 to 4.
     */
    private void countDisplayedNews(int start, int count)
    {
        for (int i = start; i < count; ++i) {
            ListItem listItem = (ListItem)this.adapter.getItem(i);
            if (listItem == null || !(listItem.cardType == CardType.JOKE ||
                    listItem.cardType == CardType.NEWS_BIG_IMAGE ||
                    listItem.cardType == CardType.NEWS_MULTI_IMAGE ||
                    listItem.cardType == CardType.NEWS_ONE_IMAGE))
                continue;
            // These four card types are assumed to carry a NewsItem as their data.
            NewsItem newsItem = (NewsItem)listItem.data;
            // HashSet.add returns false for an id already seen, so repeated rows and repeated
            // calls never raise the count twice.
            if (!this.displayedDocIds.add(newsItem.docId)) {
                continue;
            }
            ++this.displayedNewsCount;
        }
    }

    /**
     * Builds the list machinery once. It reads night mode and display metrics from the
     * application, wraps the inner ListView in a CardViewHelper that the adapter shares, and
     * installs the adapter, click handling, selector, refresh and scroll listeners. setParams is
     * its only caller here, and the adapter must exist before setParams configures it.
     */
    private void initListView() {
        nightMode = HipuApplication.getInstance().nightMode;
        listView = getRefreshableView();
        DisplayMetrics displayMetrics = HipuApplication.getInstance().getDisplayMetrics();

        this.density = displayMetrics.density;
        this.screenWidth = displayMetrics.widthPixels;

        scrollHelper = new CardViewHelper(listView);
        adapter = new NewsListAdapter(this);
        adapter.setCardHelper(scrollHelper);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this.itemClickListener);
        // The debug long-click handler is installed only when the app is not on the production server.
        if (!HipuApplication.getInstance().isProductionServer())
            listView.setOnItemLongClickListener(this.itemLongClickListener);
        // The selector drawable follows night mode, which is read once here; a later mode change
        // does not update it.
        if (nightMode)
            listView.setSelector(R.drawable.sel_settings_item_bg_nt);
        else
            listView.setSelector(R.drawable.sel_settings_item_bg);
        initRefreshAndScroll();
        // Inflating only here keeps dateDividerView null whenever the sticky header is off.
        if (stickyDateHeader)
            inflateDateDivider();
    }

    private void initRefreshAndScroll() {
        // Sets the header text colour of the pull-to-refresh loading layout, grey in both themes
        // but lighter at night.
        if (nightMode)
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(172, 172, 172));
        else
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(119, 119, 119));
        // Both listeners wrap this view, so they can reach its private state through the static
        // helpers.
        setOnRefreshListener(new PullRefreshListener(this));
        setOnScrollListener(new NewsListScrollListener(this));
    }

    /**
     * The view is inflated with this view as its parent but not attached, so it gets layout params
     * from this view type without becoming a child. This view measures, lays it out and draws it
     * itself.
     */
    private void inflateDateDivider() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (nightMode) {
            dateDividerView = inflater.inflate(R.layout.card_date_divider_night, this, false);
        } else {
            dateDividerView = inflater.inflate(R.layout.card_date_divider, this, false);
        }
        dateView = ((TextView)dateDividerView.findViewById(R.id.date));
        dateTextView = ((TextView)dateDividerView.findViewById(R.id.dateText));
        // Hides the header's top divider line.
        dateDividerView.findViewById(R.id.topDivider).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = dateDividerView.getLayoutParams();
        // The params object belongs to the view, so changing its height in place takes effect
        // without calling setLayoutParams.
        params.height = params.height + 1;
    }

    /**
     * Measures the header at exactly this view's measured width, with unspecified height so it
     * takes its natural height. Width and height are cached only on the first pass, so the
     * invalidate rectangle keeps the first measured size even if the header is measured again at a
     * different size.
     */
    private void measureDateDivider(View view) {
        if (view != null) {
            measureChild(view, View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if ((this.dividerWidth == Integer.MIN_VALUE) || (this.dividerHeight == Integer.MIN_VALUE)) {
                this.dividerWidth = this.dateDividerView.getMeasuredWidth();
                this.dividerHeight = this.dateDividerView.getMeasuredHeight();
            }
        }

    }

    /**
     * Opens an item in NewsActivity. It copies the list context into extras, publishes the data
     * source to AppState, logs the click with the doc ids of the visible rows, and then starts the
     * activity with a slide-in. When news is false the item is a joke: is_joke is set, and the
     * local sourceType of 17 goes only to the analytics calls, while the intent carries the field
     * value.
     */
    private void openArticle(boolean news, ListItem item, boolean comment, boolean adjustView) {
        NewsItem newsItem = (NewsItem) item.data;
        int sourceType = this.sourceType;
        if (!news) {
            sourceType = 17;
        }
        // An item with null data opens nothing and logs nothing.
        if (newsItem != null) {
            Intent intent = new Intent(getContext(), NewsActivity.class);
            intent.putExtra("docid", newsItem.docId);
            intent.putExtra("index", item.index);
            intent.putExtra("is_joke", !news);
            intent.putExtra("source_type", this.sourceType);
            intent.putExtra("channelid", this.channelId);
            intent.putExtra("keywords", this.keywords);
            intent.putExtra("wordId", this.wordId);
            intent.putExtra("sourcename", this.sourceName);
            intent.putExtra("params", this.params);
            intent.putExtra("refineView", adjustView);
            intent.putExtra("has_sticky_date_header", this.stickyDateHeader);
            // The scroll_to_comment extra is added only when it is true, so the receiver's default
            // covers the false case.
            if (comment) {
                intent.putExtra("scroll_to_comment", true);
            }
            if (!TextUtils.isEmpty(this.ptTag)) {
                intent.putExtra("PT", this.ptTag);
            }
            if (!TextUtils.isEmpty(item.description)) {
                intent.putExtra("description", item.description);
            }
            // Stores this list's data source in the shared AppState singleton before the new
            // activity starts.
            if (dataSource != null) {
                dataSource.getNewsList();
                AppState.getInstance().currentDataSource = dataSource;
            }

            String listTitle;
            String str = null;
            // Reports the click with the doc ids of the visible rows; falls back to a plain report on failure.
            try {
                ListView listView = getRefreshableView();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // Example: with rows 10 to 14 visible, count is 4, listDocIds gets 5 slots and
                // listSources gets 4. The loop below covers positions 10 to 13 only, filling slots
                // 0 to 3.
                int count = lastVisiblePosition - firstVisiblePosition;
                String[] listDocIds = new String[count + 1];
                String[] listSources = null;
                if (this.sourceType == 1) {
                    listSources = new String[count];
                }
                for (int i = firstVisiblePosition; i < lastVisiblePosition; i = i + 1) {
                    item = null;
                    View child = listView.getChildAt(i - firstVisiblePosition);
                    // Rows that have no ListItem tag, or that hold neither a NEWS nor a NEWSLIST
                    // item, leave null slots in the arrays.
                    if (!(child == null || child.getTag() == null)) {

                        Object obj = child.getTag();
                        if (obj instanceof ListItem) {
                            item = (ListItem) obj;
                        }
                        if (item != null &&( item.type == ListItemType.NEWS || item.type == ListItemType.NEWSLIST)) {
                            NewsItem tmp = (NewsItem) item.data;
                            if (tmp != null) {
                                listDocIds[i - firstVisiblePosition] = tmp.docId;
                                if (this.sourceType == 1) {
                                    listSources[i - firstVisiblePosition] = tmp.source;
                                }
                            }
                        }
                    }
                }
                if (newsItem != null) {
                    str = newsItem.source;
                }
                String str2;
                // The reported channel is the item's source only when that source is non-empty and
                // channelId starts with "-". For example, channelId "-5" with source "X" reports
                // "X", and channelId "7" reports "7". A null channelId throws here, which leads to
                // the fallback report in the catch block.
                if (TextUtils.isEmpty(str) || !this.channelId.startsWith("-")) {
                    str2 = this.channelId;
                } else {
                    str2 = str;
                }

                // The list title comes from the source type, but items with display type 4 or 5
                // are logged under "topic".
                listTitle = ListTitles.fromSourceType(this.sourceType);

                if (newsItem.displayType == 4
                        || newsItem.displayType == 5) {

                    listTitle = "topic";
                }
                // Source type 15 goes to the push-click report, with no visible-row ids.
                if (this.sourceType == 15) {
                    Analytics.logPushNewsClick(getContext(), newsItem.docId, "news", "pushNewsList", this.ptTag);
                } else {
                    Analytics.logNewsClick(getContext(), newsItem.docId, str2, this.keywords, listTitle, listDocIds, listSources,
                            null, newsItem != null ? newsItem.logMeta : null, sourceType);
                }
            } catch (Exception e) {
                // Any failure while gathering visible ids falls back to a minimal report with the
                // "newslist" title.
                Analytics.logNewsClick(getContext(), newsItem.docId, null, null, "newslist", null, null, null, null, sourceType);
            }
            // The activity is started whether or not logging succeeded.
            startWithSlideIn(intent);

        }
    }

    private void removeAdapterItem(int position)
    {
        this.adapter.removeItem(position);
    }

    /**
     * Sends the pending count once and then resets it, so the same views are never reported twice
     * by this method; a count of zero sends nothing.
     */
    private void reportDisplayedCount() {
        if (this.displayedNewsCount > 0) {
            Logger2.debug(logTag, "**** listDispNewsCnt = " + this.displayedNewsCount);
            Analytics.logEvent(getContext(), "listDispNewsCnt", null, this.displayedNewsCount);
            this.displayedNewsCount = 0;
        }
    }

    /**
     * Shows a tip about newly fetched items through statusListener. Nothing happens in search
     * mode, without a listener, or for source types 13 and 15. Any exception from the data source
     * is swallowed, so a failure costs only the tip.
     */
    private void showNewsCountTip() {
        if (!this.searchMode) {
            if (this.statusListener == null) {
                return;
            }

            if ((this.sourceType == 13) || (this.sourceType == 15)) {
                return;
            }
            try {
                int newsCount = this.dataSource.getNewCount();
                if (newsCount < 1) {
                    if (!this.paramsInitialized) {
                        if (this.sourceType == 4) {
                            this.statusListener.showTip(getContext().getString(R.string.hot_no_new_news));
                        } else if (this.searchMode) {
                            this.statusListener.showTip(getContext().getString(R.string.search_no_new_news));
                        } else if (NetworkUtil.isAnyNetworkConnected()) {
                            this.statusListener.showTip(getContext().getString(R.string.no_new_news));
                        }
                    }
                } else {
                    // If the first list item has display type 10, the joke wording is used. For
                    // example, newCount 5 formats has_new_jokes with 5 and returns before the news
                    // variants.
                    if (this.dataSource.getNewsList().size() > 0) {
                        if (this.dataSource.getNewsList().get(0).displayType == 10) {
                            this.statusListener.showTip(getContext().getString(R.string.has_new_jokes, new Object[] { Integer.valueOf(newsCount) }));
                            return;
                        }
                    }

                    if (this.sourceType == 4) {
                        this.statusListener.showTip(getContext().getString(R.string.has_new_hot_news, new Object[] { Integer.valueOf(newsCount) }));
                    } else {
                        this.statusListener.showTip(getContext().getString(R.string.has_new_news, new Object[] { Integer.valueOf(newsCount) }));
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    private void startWithSlideIn(Intent intent)
    {
        // A request code of -1 makes startActivityWithTransition use plain startActivity.
        startActivityWithTransition(intent, R.anim.slide_in_right, R.anim.stay, -1);
    }

    /**
     * When sticky items exist, counts the news range (startPosition to endPosition) held by the
     * first visible row, then resets the header offset to 0. setHeaderOffset expects
     * dateDividerView to exist.
     */
    private void updateStickyHeader() {
        ListView listView = getRefreshableView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if (tag instanceof ListItem) {
                    ListItem listItem = (ListItem) tag;
                }
            }
        }
        if (this.stickyItems.size() > 0 && listView.getChildCount() > 0) {
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                Object tag = firstChild.getTag();
                if (tag instanceof ListItem) {
                    ListItem listItem = (ListItem) tag;
                    if (listItem.type == ListItemType.NEWS) {
                        countDisplayedNews(listItem.startPosition, listItem.endPosition);
                    }
                }
            }
        }
        setHeaderOffset(0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setHeaderOffset(int offset) {
        // Applies the offset only on the first call or when the offset changes, so repeated scroll
        // callbacks with the same value cost nothing.
        if ((this.headerOffset == Integer.MIN_VALUE) || (this.headerOffset != offset)) {
            this.headerOffset = offset;
            // API 11 and up move the header with translationY; older versions fall back to a top
            // margin, which onLayout reads back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dateDividerView.setTranslationY(this.headerOffset);
            } else {
                ViewGroup.MarginLayoutParams topMargin = (ViewGroup.MarginLayoutParams) this.dateDividerView.getLayoutParams();
                topMargin.topMargin = this.headerOffset;
                dateDividerView.setLayoutParams(topMargin);
            }

            // Fades the sticky header out as it is pushed up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Alpha is 1 + offset / height: offset 0 gives 1, offset -30 on a 60 px header
                // gives 0.5, and -60 gives 0.
                dateDividerView.setAlpha(1.0f + (float)offset / (float)this.dateDividerView.getMeasuredHeight());
            }
            // Only the header's cached area is redrawn, not the whole list.
            this.invalidate(0, 0, this.dividerWidth, this.dividerHeight);
        }
    }

    public void openNews(ListItem item, boolean adjustView) {
        openArticle(true, item, false, adjustView);
    }

    public void openJoke(ListItem item, boolean comment, boolean adjustView) {
        openArticle(false, item, comment, adjustView);
    }

    /**
     * Jumps to the top and then asks the data source for a refresh. The spinner is shown only if
     * no refresh is running and the data source accepted the request; force is passed through.
     */
    public void scrollToTopAndRefresh(boolean force) {
        getRefreshableView().setSelection(0);
        if (this.dataSource != null && !isRefreshing() && this.dataSource.requestRefresh(0, NewsDataSource.REFRESH_MODE, force)) {
            setRefreshing();
        }
    }

    public void startActivityWithTransition(Intent intent, int enterAnim, int exitAnim, int requestCode) {
        Context context = getContext();
        // With a non-Activity context nothing is started and only an error is logged.
        if (!(context instanceof Activity)) {
            Logger2.error(logTag, "Cannot launch intent");
        } else {
            Activity activity = (Activity)context;
            if (requestCode != -1) {
                activity.startActivityForResult(intent, requestCode);
            }
            else {
                activity.startActivity(intent);
            }
            // overridePendingTransition must follow the start call directly to apply the enter and
            // exit animations.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Unhooks every live task from widgetCallback so late results no longer reach this view. It
     * then marks the view detached, which turns refreshAdapter into a no-op, and calls release.
     * The references themselves stay in widgetRefs.
     */
    public void detachWidgets() {
        Iterator<Reference<BaseTask>> iterator = this.widgetRefs.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                this.detached = true;
                release();
                return;
            }

            Reference<BaseTask> next = iterator.next();
            BaseTask baseTask = next.get();
            if (baseTask != null) {
                baseTask.setListener((RequestCallback2)null);
            }
        }
    }

    /**
     * Resumes the data source, snapshots the displayed count for the detach report, and registers
     * for the main-thread events handled below; onDetachedFromWindow undoes each of these.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (this.dataSource != null) {
            this.dataSource.resume();
        }
        this.newsCountOnAttach = this.displayedNewsCount;
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Unregistering first stops event deliveries to a view that is going away. Nothing in this
        // class sets detached back to false after this.
        EventBusManager.getInstance().unregister(this);
        release();
        this.detached = true;
        if (this.dataSource != null) {
            this.dataSource.pause();
        }
        super.onDetachedFromWindow();
        // Example: attached at 10 and now at 25, this logs 15. reportDisplayedCount then logs 25
        // and resets the count to 0.
        int diff = this.displayedNewsCount - this.newsCountOnAttach;
        if (diff > 0) {
            Analytics.logEvent(getContext(), "listDispNewsCnt", null, diff);
        }
        reportDisplayedCount();
    }

    /**
     * For a scroll event naming this list's channel, refreshes the adapter and jumps to the
     * event's position. Any other ChannelEvent refreshes the adapter only when it names a
     * different channel. A null channelId ignores scroll events.
     */
    public void onEventMainThread(ChannelEvent2 channelEvent) {
        if ((channelEvent instanceof ChannelScrollEvent)) {
            ChannelScrollEvent cse = (ChannelScrollEvent)channelEvent;

            if ((this.channelId != null) && (TextUtils.equals(channelEvent.getChannelId(), this.channelId)))
            {
                refreshAdapter();
                this.listView.setSelection(cse.getPosition());
            }
        } else if ((channelEvent instanceof ChannelEvent)) {
            if (!TextUtils.equals(((ChannelEvent)channelEvent).getChannelId(), this.channelId))
                refreshAdapter();
        }
    }

    /**
     * An item event refreshes the adapter only when its doc id lies within the currently visible
     * positions. Reload and update events pass 0 and -1 as the range instead.
     */
    public void onEventMainThread(ListEvent listEvent) {

        if ((listEvent instanceof ListItemEvent)) {
            listEvent = (ListItemEvent)listEvent;

            if ((this.adapter == null) || (!this.adapter.containsNewsId(listEvent.getDocId(), this.listView.getFirstVisiblePosition(), this.listView.getLastVisiblePosition())))
                return;

            refreshAdapter();
        } else if ((listEvent instanceof ListReloadEvent)) {

            if (this.adapter != null) {
                if (this.adapter.containsNewsId(listEvent.getDocId(), 0, -1))
                    refreshAdapter();
            }
        } else if ((listEvent instanceof ListUpdateEvent)) {
            if (this.adapter == null)
                return;

            if (this.adapter.containsNewsId(listEvent.getDocId(), 0, -1))
                refreshAdapter();
        }
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // Search lists cannot be pulled down to refresh.
        if (searchMode) {
            return false;
        }
        return super.isReadyForPullStart();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (this.dateDividerView == null)
            return;

        // Places the header at its own top margin, left-aligned at its measured size, on top of
        // the list laid out by super.
        int topMargin = ((ViewGroup.MarginLayoutParams)this.dateDividerView.getLayoutParams()).topMargin;
        this.dateDividerView.layout(0, topMargin, this.dateDividerView.getMeasuredWidth(), topMargin + this.dateDividerView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header is measured after super so that getMeasuredWidth already holds this view's
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.dateDividerView != null)
            measureDateDivider(this.dateDividerView);
    }

    @Override
    protected void onRefreshing(boolean doScroll)
    {
        super.onRefreshing(doScroll);
        // The sticky header is hidden while the refresh header is shown; onReset shows it again.
        if (this.dateDividerView != null)
            this.dateDividerView.setVisibility(View.GONE);
    }

    @Override
    protected void onReleaseToRefresh()
    {
        super.onReleaseToRefresh();
        // Releasing to refresh hides the header as well, before the refresh itself starts.
        if (this.dateDividerView != null)
            this.dateDividerView.setVisibility(View.GONE);
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        if (this.dateDividerView != null)
            this.dateDividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the data source's load result. On a low-end device, if this view does not yet span
     * the full screen width, the call is retried after 300 ms. On a high-end device, a moving list
     * (status 1) retries after 100 ms. Status -1 drops the result in both cases. From the
     * search-hint step onward, dataSource must be non-null.
     */
    @Override
    public void onLoadComplete(int requestType, boolean success, int messageId)
    {
        if (!HipuApplication.getInstance().isHighEndDevice()) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            int width = HipuApplication.getInstance().getDisplayMetrics().widthPixels;
            if ((rect.left != 0) || (rect.right != width)) {
                postDelayed(new DeferredNewsLoad(this, requestType, success, messageId), 300L);
                return;
            }

        }
        else if (this.listMovingStatus == 1) {
            postDelayed(new DeferredNewsReload(this, requestType, success, messageId), 100L);
            return;
        }

        if (this.listMovingStatus == -1) {
            return;
        }

        // Keyword lists pass their name, type and icon URL to the listener as a Channel.
        if ((dataSource != null) && ((dataSource instanceof KeywordDataSource))) {
            String KeywoardName=((KeywordDataSource) dataSource).getKeywordName();
            String KeywoardType=((KeywordDataSource) dataSource).getKeywordType();
            String KeywoardIconUrl=((KeywordDataSource) dataSource).getIconUrl();
            if (keywordChannelNameListener != null)
            {
                Channel Channel = new Channel();
                Channel.name = KeywoardName;
                Channel.type = KeywoardType;
                Channel.image = KeywoardIconUrl;
                keywordChannelNameListener.onKeywordChannelName(Channel);
            }
        }
        String wordName;
        String locationId;
        if ((dataSource != null) && ((dataSource instanceof SearchDataSource))) {
            wordName = ((SearchDataSource) dataSource).getWordName();
            locationId = ((SearchDataSource) dataSource).getLocationId();
            // A search list with a non-empty word name reports its location switch; this goes to
            // the default listener when none was set.
            if (!TextUtils.isEmpty(wordName)) {
                locationListener.onLocationSwitched(wordName, locationId);
            }
        }
        wordName = dataSource.getSearchHint();
        if ((!TextUtils.isEmpty(wordName)) && (channelSearchHintListener != null)) {
            channelSearchHintListener.onHintChanged(wordName);
        }

        if (dataSource.getNewsList() != null && dataSource.getNewsList().size() >= 1 || footerView != null) {
        }
        // Once the source has nothing more to load, the footer shows the finished text.
        if ((dataSource.isLoadFinished()) && (footerView != null)) {
            footerView.setText(R.string.list_load_finished);
        }

        if (requestType == 0) {
            // Request type 0 broadcasts that loading has stopped.
            Intent intent = new Intent("com.wellatro.child.newslist_loading");
            intent.putExtra("loading", false);
            getContext().sendBroadcast(intent);

        }

        // Ends the pull-to-refresh state whatever the result.
        onRefreshComplete();
        if (statusListener != null) {
            statusListener.setLoadingAnimationVisible(false);
        }
        // Errors are reported only for failed type-0 requests with a positive message id, and
        // network errors are skipped. An illegal search goes to searchErrorListener, and the empty
        // state appears only when that listener exists. Other ids show a toast.
        if ((requestType == 0) && (!success) && (messageId > 0) && (messageId != R.string.network_error)) {
            if (messageId == R.string.search_illegal) {
                if (searchErrorListener != null) {
                    searchErrorListener.onSearchError();
                    if (statusListener != null) {
                        statusListener.setEmptyStateVisible(true);
                    }
                }
            } else {
                ToastUtil.showToast(messageId, false);
            }
        }
        // The data source is told its refresh finished only for type-0 requests on source type 0.
        if ((requestType == 0) && (sourceType == 0)) {
            dataSource.onRefreshDone();
        }

        if (requestType == 0) {
            showNewsCountTip();
        }

        if ((success) && (adapter != null))
        {
            // The inner list is hidden while the adapter is notified and then shown again. The
            // sticky header returns only when sticky items exist.
            getRefreshableView().setVisibility(View.GONE);
            ListView listView = getRefreshableView();
            adapter.notifyDataSetChanged();
            getRefreshableView().setVisibility(View.VISIBLE);
            if ((dateDividerView != null) && (stickyItems.size() > 0)) {
                dateDividerView.setVisibility(View.VISIBLE);
            }
        }

        if (success) {
            LinkedList<NewsItem> newsList = this.dataSource.getNewsList();
            if (this.statusListener != null) {
                this.statusListener.setLoadingAnimationVisible(false);
                // A null or empty list shows the empty state; otherwise it is hidden.
                if ((newsList == null) || (newsList.size() < 1)) {
                    this.statusListener.setEmptyStateVisible(true);
                } else {
                    this.statusListener.setEmptyStateVisible(false);
                }

            }
        }
        // onLoadHandled is called only when loading was enabled from the start or by
        // resumeLoading.
        if (this.loadContentWhenInit) {
            this.dataSource.onLoadHandled();
        }
    }

    public void refreshAdapter() {
        // Does nothing after detach, or before initListView has created the adapter.
        if ((this.detached) || (this.adapter == null)) {
            return;
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Books a recommended channel of the list on the server; widgetCallback applies the result.
     */
    public void bookChannel(ChannelEntry entry) {
        AddChannelsTask task = new AddChannelsTask(widgetCallback);
        task.setChannels(new String[] { entry.channelId }, "newsListView");
        // A weak reference lets the finished task be collected, while detachWidgets can still
        // unhook widgetCallback if the view goes away first.
        widgetRefs.add(new WeakReference<BaseTask>(task));
        task.dispatch();
    }

    public void removeTask(BaseTask task) {
        for (int i = 0; i < widgetRefs.size(); i++) {
            Reference<BaseTask> stringReference = widgetRefs.get(i);
            // Matches tasks by hashCode against live referents only, so references whose task has
            // been collected stay in the list.
            if ((stringReference.get() != null) && (stringReference.get().hashCode() == task.hashCode())) {
                widgetRefs.remove(i);
            }
        }
    }

    public void animateSlideOut(View view, int position)
    {
        if (view == null) {
            return;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Slides the row left by its full width, with no vertical change. For example, a 720 px
        // wide row moves from 0 to -720 over 300 ms. ExpandAnimationListener receives the row's
        // original height and its position.
        TranslateAnimation animation = new TranslateAnimation(0.0F, -width, params.height, params.height);
        animation.setDuration(300L);
        animation.setAnimationListener(new ExpandAnimationListener(this, view, height, position));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);
    }

    public void setDateDividerChangeListener(DateDividerChangeListener listener)
    {
        this.dateDividerChangeListener = listener;
    }

    public void setDateHeader(String date, String dateText) {
        // Ignored for a null date or when no sticky header was inflated.
        if ((date == null) || (this.dateDividerView == null)) {
            return;
        }

        String previousDate = (String)this.dateView.getText();
        // Texts change only when the date differs, and the replaced date is kept in the field.
        if (!date.equals(previousDate)) {
            this.previousDate = previousDate;
            this.dateView.setText(date);
            this.dateTextView.setText(dateText);
        }
    }

    public void setFooterView(TextView footerView)
    {
        this.footerView = footerView;
    }

    public void setListViewMovingStatus(int status) {
        this.listMovingStatus = status;
    }

    public void setOnBeforeRefreshListener(BeforeRefreshListener2 listener)
    {
        this.beforeRefreshListener = listener;
    }

    public void setOnChannelSearchHintChangedListener(ChannelHintChangedListener listener) {
        this.channelSearchHintListener = listener;
    }

    /**
     * Passing null restores the shared default, so locationListener is never null.
     */
    public void setOnLocationSwitchedListener(LocationSwitchedListener listener)
    {
        if (listener != null) {
            this.locationListener = listener;
        }
        else {
            this.locationListener = defaultLocationListener;
        }
    }

    public void setOnkeywordChannelNameListener(KeywordChannelNameListener listener) {
        this.keywordChannelNameListener = listener;
    }

    /**
     * Switches the list to a new source type and bundle. The first call builds the list. The old
     * data source is paused and unhooked so it stops calling back. Bundle fields are read, a new
     * source comes from DataSourceFactory, and it is configured into the adapter. setSearchMode
     * must be called before this to affect search and keyword sources.
     */
    public void setParams(int type, Bundle bundle) {
        if (bundle != null) {
            this.showRoleTip = bundle.getBoolean("showRoleTip", false);
        }

        if (!this.paramsInitialized) {
            this.paramsInitialized = true;
            initListView();
        }
        if (type != 9) {
            // For every type except 9, replaces the start-side pull, release and refreshing
            // labels.
            LoadingLayoutProxy loadingLayoutProxy = getLoadingLayoutProxy(true, false);
            loadingLayoutProxy.setReleaseLabel("释放后推荐新内容");
            loadingLayoutProxy.setRefreshingLabel("正在努力计算中...");
            loadingLayoutProxy.setPullLabel("下拉推荐新内容");
        }

        if (this.dataSource != null) {
            this.dataSource.pause();
            this.dataSource.setListener((DataSourceListener) null);
        }
        this.dataSource = null;

        this.sourceType = type;
        this.params = bundle;
        // With a null bundle, channelId, keywords, wordId, sourceName, channelName and
        // loadContentWhenInit keep their values from the previous call.
        if (bundle != null) {
            this.channelId = bundle.getString("channelid");
            this.keywords = bundle.getString("keywords");
            this.wordId = bundle.getString("wordId");
            this.sourceName = bundle.getString("sourcename");
            this.channelName = bundle.getString("channelname");
            this.loadContentWhenInit = bundle.getBoolean("loadContentWhenInit", true);
        }
        // channelName falls back to the source name, then to the keywords. For example, a bundle
        // holding only sourcename "A" gives channelName "A".
        if ((this.channelName == null) && (this.sourceName != null)) {
            this.channelName = this.sourceName;
        }
        if ((this.channelName == null) && (this.keywords != null)) {
            this.channelName = this.keywords;
        }
        this.dataSource = DataSourceFactory.create(type, bundle);
        // Without a data source only an error is logged; the adapter is not reconfigured and keeps
        // its earlier state.
        if (this.dataSource == null) {
            Logger2.error(logTag, "get correct data source failed. Close News ListView.");
        } else {
            if (this.searchMode) {
                if ((this.dataSource instanceof SearchDataSource))
                    ((SearchDataSource)this.dataSource).setSearchMode(true);
                else if ((this.dataSource instanceof KeywordDataSource)) {
                    ((KeywordDataSource)this.dataSource).setSearchMode(true);
                }
            }
            if (this.loadContentWhenInit)
                this.dataSource.loadContent(this, null);
            // The loading animation reflects whether the source is already loading right after
            // loadContent.
            if (this.dataSource.isLoading()) {
                if (this.statusListener != null)
                    this.statusListener.setLoadingAnimationVisible(true);
            } else if (this.statusListener != null)
                this.statusListener.setLoadingAnimationVisible(false);

            if (this.sourceType == 15) { this.autoLoad = false;
            }
            this.adapter.configure(this.dataSource, this.sourceType, this.channelId, this.stickyDateHeader, this.autoLoad);
            this.adapter.notifyDataSetChanged();
            if (this.footerView != null) {
                this.footerView.setText(R.string.list_loading);
            }
            // ListRefreshRunnable runs with this view 4 seconds after each successful setup.
            postDelayed(new ListRefreshRunnable(this), 4000L);
        }
    }

    public void setPtTag(String ptTag) {
        this.ptTag = ptTag;
    }

    public void setSearchErrorListener(SearchErrorCallback listener)
    {
        this.searchErrorListener = listener;
    }

    public void setSearchMode(boolean searchMode)
    {
        this.searchMode = searchMode;
    }

    public void setStatusListener(FragmentCallback listener) {
        this.statusListener = listener;
    }

    /**
     * When show is true and the context is an Activity, calls that class's public no-argument
     * showMask method by reflection. getMethod finds only public methods, and any failure,
     * including a missing method, is swallowed.
     */
    public void showMaskIfNeeded(boolean show) {
        Context context = getContext();
        if ((context instanceof Activity)) {
            if (!show) {
                return;
            }

            Class contextClass = context.getClass();
            try {
                contextClass.getMethod("showMask").invoke(context);
            } catch (Exception ex) {
            }
        }
    }

    public void release() {
    }

    /**
     * Starts the load that setParams skipped. Only the first call after a deferred setup does
     * anything, because the flag is set to true here.
     */
    public void resumeLoading() {
        if (!this.loadContentWhenInit) {
            this.loadContentWhenInit = true;
            if (this.dataSource != null) {
                this.dataSource.loadContent(this, null);
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The header is drawn after the list children so it sits on top of them, and it is skipped
        // while GONE during a refresh.
        super.dispatchDraw(canvas);
        if ((this.dateDividerView == null) || (this.dateDividerView.getVisibility() == View.GONE))
            return;

        drawChild(canvas, this.dateDividerView, 0L);
    }

    public boolean isLoadContentWhenInit() {
        return this.loadContentWhenInit;
    }

    public void resetLastReachedPosition() {
        this.lastReachedPosition = -1;
    }

    /**
     * Returns 0 when there is no data source or it has no list yet.
     */
    public int getCurrentCount() {
        if ((dataSource != null) && (dataSource.getNewsList() != null)) {
            return dataSource.getNewsList().size();
        }
        return 0;
    }

    public int getLastReachedPosition() {
        return lastReachedPosition;
    }

    public String getPtTag() {
        return this.ptTag;
    }
}
