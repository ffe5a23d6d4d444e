/*
 * Drives a RecyclerView that shows an article or joke followed by its comments, keeping every row
 * as a typed ListItem2 in one list whose enum ordinal is the view type. setNewsData must run
 * first: it builds the header rows (web view or joke, thumb row, related news and channels,
 * embedded hot comments) and ends with a loading row. Binding a row can start the first comment
 * fetch and the single ad fetch, and handleCommentsResponse and handleAdsResponse merge the
 * replies into the list. commentIndexById, the shared divider and status rows and the comment
 * counters tie these steps together. Each notification goes through a wrapper that reports
 * exceptions instead of throwing them.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.widgets.CommentRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the action listener for the popup menu and for the error and more-hot-comments
 * rows.
 */
public class CommentAdapter extends BaseRecyclerAdapter<ViewHolder> implements CommentActionListener {

    private static final String logTag = CommentAdapter.class.getSimpleName();

    /**
     * Stored in commentIndexById for a hot comment that is held in pendingHotComments and has no
     * row yet; it is unboxed to -1 when compared with int indices.
     */
    public static final Integer NO_INDEX = -1;

    /**
     * Passed to every CommentsRequest and RecommendAds request this adapter dispatches.
     */
    RequestCallback2 requestCallback;

    NewsItem news;

    HipuBasedCommentActivity activity;

    /**
     * Fixed at construction and only used to tell the empty-comment view whether it shows news;
     * setNewsData takes its own contentType argument for the header rows.
     */
    private final ContentType contentType;

    private CommentRecyclerView recyclerView;

    private LayoutInflater inflater;

    /**
     * Read once in the constructor, so onCreateViewHolder keeps using the theme that was active
     * then.
     */
    private boolean nightMode;

    /**
     * Shared data object for rows that carry no data of their own, such as loading, empty, thumb,
     * padding, error and more-hot rows.
     */
    private Object placeholder = new Object();

    /**
     * The status rows are single instances reused across fetches, so contains, indexOf and
     * identity checks can find and remove them.
     */
    private final ListItem2<?> loadingItem;

    private final ListItem2<?> nextLoadingItem;

    private ListItem2<?> loadingErrorItem;

    /**
     * Hot comments parsed or fetched but not shown yet; expandHotComments inserts them where the
     * MORE_HOT_COMMENT row was.
     */
    private ArrayList<Comment> pendingHotComments;

    /**
     * Recreated in setNewsData and found by identity, so only these instances mark where the hot
     * and new comment sections begin.
     */
    private ListItem2<DividerData> hotCommentDivider;

    private ListItem2<DividerData> newCommentDivider;

    private final ListItem2<?> emptyItem;

    /**
     * Once true, hot comments in a later reply update the existing section instead of opening a
     * second one.
     */
    private boolean hasHotComments = false;

    /**
     * Ordinary comments counted under the new-comments divider; zero with no divider listed makes
     * a reply add the empty row.
     */
    private int commentCount = 0;

    private int hotCommentCount = 0;

    /**
     * Comment id to row index in items, or NO_INDEX when the comment is only in
     * pendingHotComments. Indices are shifted when a row above them is deleted or ads are
     * inserted.
     */
    private HashMap<String, Integer> commentIndexById;

    /**
     * True while a CommentsRequest is outstanding, which stops fetchComments from sending another.
     */
    boolean fetching = false;

    /**
     * Lets only the first qualifying bind start a fetch; setNewsData arms it again.
     */
    private boolean autoLoadEnabled = true;

    /**
     * Row index at which binding starts the fetch; at -1, as it stays when computeAutoLoadPosition
     * never ran, any bound row qualifies.
     */
    private int autoLoadPosition = -1;

    private CommentPopupMenu popupMenu;

    private String channelId;

    private boolean menuShowing = false;

    private boolean commentsHidden = false;

    private boolean adsRequested = false;

    /**
     * Cached index of the THUMB_ACTION row; -1 means not found yet, so getThumbActionPosition
     * searches again.
     */
    private int thumbActionPosition = -1;

    private boolean canLoadMore = true;

    private final ArrayList<ListItem2> items = new ArrayList<>();

    /**
     * Holder of the web view row, stored on creation and on bind so getWebViewHolder can return
     * it.
     */
    private WebViewHolder webViewHolder;

    /**
     * One instance of each listener is shared by all comment holders and calls back into this
     * adapter.
     */
    private View.OnTouchListener touchListener = new CommentTouchListener(this);
    private View.OnClickListener itemClickListener = new CommentItemClickListener(this);
    private View.OnClickListener replyClickListener = new ReplyClickListener3(this);

    private ProgressBar progressBar;

    /**
     * Set by shouldNotify when a notification was skipped while paused; refresh clears it.
     */
    public boolean pendingRefresh = false;

    /**
     * Sent with the fetchComments analytics event before it is increased, so the first request
     * reports 0.
     */
    private int fetchCount = 0;

    private boolean paused = false;

    /**
     * Only builds the fixed status rows and the callback; items stays empty until setNewsData
     * fills it.
     */
    public CommentAdapter(HipuBasedCommentActivity activity, CommentRecyclerView listView, ContentType contentType) {
        pendingHotComments = new ArrayList<>();
        commentIndexById = new HashMap<>();
        requestCallback = new CommentRequestCallback(this);
        nextLoadingItem = new ListItem2<>(ItemType.NEXT_COMMENT_LOADING, placeholder);
        loadingItem = new ListItem2<>(ItemType.LOADING, placeholder);
        emptyItem = new ListItem2<>(ItemType.EMPTY_COMMENT, placeholder);

        this.activity = activity;
        this.recyclerView = listView;
        nightMode = HipuApplication.getInstance().nightMode;
        this.inflater = LayoutInflater.from(activity);
        this.contentType = contentType;
    }

    /**
     * One CommentPopupMenu is created on first use with news.docId, so setNewsData must already
     * have run. A menu that is showing is dismissed first, so only one is open at a time.
     */
    final void showCommentMenu(View view, int offsetY, Comment comment, boolean highlight) {
        if (popupMenu == null) {
            popupMenu = new CommentPopupMenu(activity, news.docId);
            popupMenu.setListener(this);
        }
        if (menuShowing) {
            popupMenu.dismiss();
            menuShowing = false;
        }
        popupMenu.show(view, offsetY, comment, highlight);
        menuShowing = true;
    }

    /**
     * step names the kind of notification that threw.
     */
    private void reportError(String step) {
        Logger2.warn(logTag, "notifyDataSetChangedError. type= " + step);
        Analytics.logEvent(activity, "notifyDataSetChangedError", "type", step);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ItemType ordinal is the view type, and onCreateViewHolder maps it back with
        // ItemType.values().
        return items.get(position).type.ordinal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType; each case picks a night or day layout from nightMode.
        ItemType type = ItemType.values()[viewType];
        ViewHolder holder = null;
        View myView = null;
        switch (type) {
            case COMMENT:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_item_night, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_item, parent, false);
                }
                holder = new CommentViewHolder(myView, news, touchListener, itemClickListener,
                        activity.getShareClickListener(), replyClickListener);
                break;
            case DIVIDER:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_divider_night, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_divider, parent, false);
                }
                holder = new TitleIconViewHolder(myView);
                break;
            case EMPTY_COMMENT:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_empty_item_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_empty_item, parent, false);
                }
                holder = new EmptyCommentViewHolder(myView, this.activity,
                        contentType == ContentType.News);
                break;
            case THUMB_ACTION:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_top_item_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_top_item, parent, false);
                }
                holder = new ThumbViewHolder(myView);
                break;
            case RELATED_NEWS:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_related_news_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_related_news, parent, false);
                }
                holder = new TitleViewHolder(myView);
                break;
            case RELATED_CHANNEL_NEWS:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_related_channel_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_related_channel, parent, false);
                }
                holder = new ChannelViewHolder(myView, this.activity);
                break;
            case LOADING:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_loading_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_loading, parent, false);
                }
                holder = new LoadingViewHolder(myView);
                break;
            case NEXT_COMMENT_LOADING:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_comment_loading_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_comment_loading, parent, false);
                }
                holder = new NextLoadingViewHolder(myView);
                break;
            case LOADING_COMMENT_ERROR:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_error_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_error, parent, false);
                }
                holder = new ErrorViewHolder(myView);
                break;
            // The padding layout is the same in both modes.
            case TOP_PADDING:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_padding, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_padding, parent, false);
                }
                holder = new PaddingViewHolder(this, myView);
                break;
            case WEB_VIEW:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_webview_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_webview, parent, false);
                }
                // Kept in a field so getWebViewHolder can return it before the row is bound.
                webViewHolder = new WebViewHolder(myView);
                holder = webViewHolder;
                break;
            case MORE_HOT_COMMENT:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_more_hot_comments_nt,
                            parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_more_hot_comments,
                            parent, false);
                }
                holder = new MoreHotCommentViewHolder(myView);
                break;
            case JOKE:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.news_view_joke_header_night, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.news_view_joke_header, parent, false);
                }
                holder = new SourceViewHolder(myView);
                break;
            // This ad layout has no night variant.
            case DOC_AD_DISPLAY:
                myView = inflater.inflate(R.layout.comment_view_ad_101_103, parent, false);
                holder = new LargeImageAdViewHolder(myView);
                break;
            case DOC_AD_APP:
                if (nightMode) {
                    myView = inflater.inflate(R.layout.comment_view_ad_105_nt, parent, false);
                } else {
                    myView = inflater.inflate(R.layout.comment_view_ad_105, parent, false);
                }
                holder = new AppAdViewHolder(myView);
                break;
            // A type without a case here leaves holder null, and that null is returned after the
            // warning.
            default:
                Logger2.warn(logTag, "Cannot render Type:" + type);
        }
        return holder;
    }

    /**
     * Only the delete action is handled. A top-level comment (no replyToId) loses its own row; a
     * reply is removed from its parent's replies list and the parent's row is redrawn.
     */
    @Override
    public void onPopupAction(int actionId, Comment comment) {
        if (R.id.deleteBtn == actionId) {
            if (comment.replyToId == null) {
                // Read before the removal; -1 when there is no new-comments section, so any
                // removed row then lowers commentCount.
                int newCommentIndex = items.indexOf(newCommentDivider);
                for (int i = 0; i < items.size(); i++) {
                    ListItem2 item = items.get(i);
                    // Matched with equals, while indexOfComment compares ids.
                    if (item.data instanceof Comment &&
                            ((Comment) item.data).equals(comment)) {
                        items.remove(i);
                        commentIndexById.remove(comment.id);
                        // Rows after the removed one moved up by one, so their stored indices drop
                        // too. Example: deleting row 6 turns a stored 9 into 8 and leaves a stored
                        // 5 alone.
                        for (Map.Entry<String, Integer> commentIndex : commentIndexById.entrySet()) {
                            int index = commentIndex.getValue();
                            if (index > i) {
                                commentIndex.setValue(index - 1);
                            }
                        }
                        // The removed row was the last one, so an empty-comment row is appended at
                        // the end.
                        if (i == items.size()) {
                            items.add(emptyItem);
                        }
                        // Only rows after the new-comments divider are ordinary comments; hot
                        // comments above it leave commentCount unchanged.
                        if (i > newCommentIndex) {
                            commentCount--;
                        }
                        if (shouldNotify()) {
                            notifyDataChangedSafely();
                        }
                        break;
                    }
                }
            } else {
                Comment reply = comment.parent;
                if (reply != null && reply.replies != null) {
                    int position = 0;
                    // Finds the parent's row by identity.
                    while (position < items.size()) {
                        if (reply == items.get(position).data) {
                            break;
                        }
                        position++;
                    }
                    reply.replies.remove(comment);
                    if (shouldNotify()) {
                        notifyItemChangedSafely(position);
                    }
                }
            }
        }
    }

    /**
     * Resets items, hasHotComments, autoLoadEnabled and fetching, then rebuilds the header rows;
     * counters, commentIndexById, pendingHotComments and the ad flag keep their values. The
     * contentType argument, not the field, chooses the header rows.
     */
    public void setNewsData(NewsItem news, String channelId, ContentType contentType) {
        this.news = news;
        this.channelId = channelId;
        hasHotComments = false;
        // Both dividers are built before loadRelatedContent, which can add hotCommentDivider.
        hotCommentDivider = new ListItem2<>(ItemType.DIVIDER, new DividerData(activity.getString(R.string.hot_comment_title), R.drawable.article_hot_comment, R.color.highlight_orange));
        newCommentDivider = new ListItem2<>(ItemType.DIVIDER, new DividerData(activity.getString(R.string.new_comment_title), R.drawable.article_new_comment, R.color.highlight_blue2));

        items.clear();
        if (contentType == ContentType.News) {
            ListItem2 padding = new ListItem2<>(ItemType.TOP_PADDING, placeholder);
            items.add(padding);
            ListItem2 webView = new ListItem2<>(ItemType.WEB_VIEW, new WebViewData());
            items.add(webView);
        } else if (contentType == ContentType.Joke) {
            ListItem2 joke = new ListItem2<>(ItemType.JOKE, this.news);
            items.add(joke);
        }
        // Ads are later inserted right after this thumb row.
        ListItem2 thumb = new ListItem2<>(ItemType.THUMB_ACTION, placeholder);
        items.add(thumb);
        if (contentType == ContentType.News) {
            loadRelatedContent();
        }
        autoLoadEnabled = true;
        fetching = false;
        // The loading row stays last until handleCommentsResponse removes it.
        items.add(loadingItem);
        notifyDataChangedSafely();
    }

    /**
     * Keeps the article's loading progress bar; the web view item gets it when bound (in a
     * NewsActivity) and hides it.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ListItem2 item = items.get(position);

        // Binding doubles as the scroll trigger: each bind may start the first comment fetch and
        // the ad fetch before the row is drawn.
        maybeFetchComments(position);
        maybeFetchAds(position);
        switch (item.type) {
            case WEB_VIEW:
                // The web view is only wired up inside a NewsActivity; otherwise the row stays
                // unbound.
                if (activity instanceof NewsActivity) {
                    WebViewData webData = (WebViewData) item.data;
                    webViewHolder = (WebViewHolder) viewHolder;
                    webViewHolder.setProgressBar(progressBar);
                    webViewHolder.bind(recyclerView, this, webData, (NewsActivity) activity);
                }
                break;
            case COMMENT:
                Comment data = (Comment) item.data;
                CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                commentViewHolder.bindComment(data, news);
                break;
            case DIVIDER:
                DividerData divider = (DividerData) item.data;
                ((TitleIconViewHolder) viewHolder).bind(divider);
                break;
            case THUMB_ACTION:
                ThumbViewHolder thumbViewHolder = (ThumbViewHolder) viewHolder;
                thumbViewHolder.bind(news);
                break;
            case RELATED_NEWS:
                NewsItem recommendNews = (NewsItem) item.data;
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                holder.bind(recommendNews);
                break;
            case RELATED_CHANNEL_NEWS:
                ChannelInfo2 channel = (ChannelInfo2) item.data;
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
                channelViewHolder.bind(channel, news);
                break;
            case LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.bind(news, this);
                break;
            case NEXT_COMMENT_LOADING:
                NextLoadingViewHolder nextViewHolder = (NextLoadingViewHolder) viewHolder;
                nextViewHolder.bind(this);
                break;
            case LOADING_COMMENT_ERROR:
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) viewHolder;
                errorViewHolder.setActionListener(this);
                break;
            case MORE_HOT_COMMENT:
                MoreHotCommentViewHolder moreHotCommentViewHolder = (MoreHotCommentViewHolder) viewHolder;
                moreHotCommentViewHolder.setActionListener(this);
                break;
            case JOKE:
                SourceViewHolder sourceViewHolder = (SourceViewHolder) viewHolder;
                sourceViewHolder.bind(news);
                break;
            case DOC_AD_DISPLAY:
                ((LargeImageAdViewHolder) viewHolder).bind((AdData) item.data, news);
                break;
            case DOC_AD_APP:
                ((AppAdViewHolder) viewHolder).bind((AdData) item.data, news);
                break;
        }
    }

    private void removeErrorItem() {
        // getLoadingErrorItem returns the same shared row that was added, so indexOf can find it.
        int index = items.indexOf(getLoadingErrorItem());
        if (index != -1) {
            items.remove(index);
            if (shouldNotify()) {
                notifyDataChangedSafely();
            }
        }
    }

    private void addLoadingItemIfNeeded() {
        // Only before any comment has arrived and when no loading row is listed yet; the row goes
        // at the end.
        if (hotCommentCount == 0 && commentCount == 0 && !items.contains(loadingItem)) {
            items.add(loadingItem);
            if (shouldNotify()) {
                notifyInsertSafely(items.size() - 1);
            }
        }
    }

    public boolean appendComment(Comment comment) {
        boolean added = false;
        // Read before the add, so it equals the new row's index; with 7 rows the comment lands at
        // 7 and 7 is stored under its id.
        int position = items.size();
        if (addComment(comment)) {
            added = true;
            commentIndexById.put(comment.id, position);
        }
        return added;
    }

    /**
     * Puts the comment right after the new-comments divider so it shows first, or opens the
     * section at the end when there is no divider. Empty-comment rows are dropped first, and no
     * adapter notification is sent here.
     */
    public void insertNewComment(Comment comment) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = items.get(i);
            if (item == newCommentDivider) {
                index = i;
            } else if (item.type == ItemType.EMPTY_COMMENT) {
                items.remove(i);
                // Keeps the scan on the row that slid into the removed slot.
                i--;
            }
        }
        if (index != -1) {
            items.add(index + 1, new ListItem2(ItemType.COMMENT, comment));
        } else {
            items.add(newCommentDivider);
            items.add(new ListItem2(ItemType.COMMENT, comment));
        }
        commentCount++;
    }

    /** Redraws the whole list, also when a refresh waited for the scroll to stop. */
    public void refresh() {
        pendingRefresh = false;
        notifyDataChangedSafely();
    }

    public void setCommentsHidden(boolean commentsHidden) {
        this.commentsHidden = commentsHidden;
    }

    public boolean isCommentsHidden() {
        return commentsHidden;
    }

    /**
     * Returns the index of the first row whose Comment has the same id, or -1.
     */
    public int indexOfComment(Comment comment) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = items.get(i);
            if (item.data instanceof Comment &&
                    ((Comment) item.data).id.equals(comment.id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof WebViewHolder) {
            WebViewHolder webHolder = (WebViewHolder) holder;
        }
    }

    /**
     * The click listener subtracts this from the clicked view's height to get the popup's vertical
     * offset.
     */
    int itemOffset = -1;

    public ListItem2<?> getItem(int position) {
        return items.get(position);
    }

    public void fetchComments() {
        // A request goes out only when the row limit is not reached and no request is in flight.
        // fetching is cleared when the reply arrives (CommentRequestCallback) and in setNewsData.
        if (!trimToLimit() && !fetching) {
            Logger2.debug(logTag, "fetchComments called. Start to fetch from server.");
            // Shows a loading row if nothing is listed yet and clears an earlier error row before
            // the new attempt.
            addLoadingItemIfNeeded();
            removeErrorItem();
            Analytics.logEvent(activity, "fetchComments", "times", String.valueOf(fetchCount));
            fetchCount++;
            CommentsRequest req = new CommentsRequest(requestCallback);
            // Pages after the last ordinary comment id, which is null for the first page, 30 at a
            // time.
            req.load(news.docId, getLastCommentId(), 30);
            activity.addListener(req);
            req.dispatch();
            fetching = true;
        } else {
            Logger2.error(logTag, "x fetchComments called. Reach max comment count:30");
        }
    }

    /**
     * Runs at most once per adapter: the flag is set before the null check, so a call without news
     * also prevents later attempts.
     */
    public void fetchContentAds() {
        if (adsRequested) return;
        Logger2.debug(logTag, "Start to fetch content Advertisements");
        adsRequested = true;

        if (news != null) {
            Analytics.logEvent(activity, "fetchContentAds");
            RecommendAds req = new RecommendAds(requestCallback);
            req.setDocId(news.docId);
            activity.addListener(req);
            req.dispatch();
        }
    }

    /**
     * Inserts supported ads right after the thumb row. Types 101 and 103 become DOC_AD_DISPLAY
     * rows, 105 becomes DOC_AD_APP, and other types are skipped. Nothing is inserted when the
     * thumb row isn't found.
     */
    void handleAdsResponse(RecommendAds response) {
        if (response.getApiResult().isSuccess()) {
            if (response.getResult().isSuccess()) {
                ArrayList<AdData> ads = response.getAds();
                if (ads != null && ads.size() > 0) {
                    int position = getThumbActionPosition();
                    int insertCount = 0;
                    if (position != -1) {
                        // Going backwards while always inserting at position + 1 keeps the server
                        // order: with the thumb at 3 and ads [A, B], B goes to 4, then A goes to 4
                        // and pushes B to 5.
                        for (int i = ads.size() - 1; i >= 0; i--) {
                            AdData ad = ads.get(i);
                            ListItem2 item = null;
                            if (ad.type == 101 || ad.type == 103) {
                                item = new ListItem2<>(ItemType.DOC_AD_DISPLAY, ad);
                                insertCount++;
                            } else if (ad.type == 105) {
                                item = new ListItem2<>(ItemType.DOC_AD_APP, ad);
                                insertCount++;
                            }
                            if (item != null) {
                                items.add(position + 1, item);
                                if (shouldNotify()) {
                                    notifyInsertSafely(position + 1);
                                }
                            }
                        }
                        if (insertCount > 0) {
                            // Every stored index except NO_INDEX grows by the number of inserted
                            // ads.
                            for (Map.Entry<String, Integer> commentIndex : commentIndexById.entrySet()) {
                                int index = commentIndex.getValue();
                                if (index != NO_INDEX) {
                                    commentIndex.setValue(index + insertCount);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges one page of comments into the list. The loading row is removed in both cases. On
     * success, hot comments are added or refreshed, new ones are appended under the new-comments
     * divider, and an empty or next-page row is added as needed. On failure, a single error row
     * replaces the empty and loading rows.
     */
    void handleCommentsResponse(CommentsRequest response) {
        boolean errorAdded = false;
        removeLoadingItem();
        if (response.getApiResult().isSuccess() && response.getResult().isSuccess()) {
            // A successful reply also ends any next-page loading shown at the bottom.
            removeNextLoadingItem();
            ArrayList<Comment> hotComments = response.getHotComments();
            ArrayList<Comment> comments = response.getComments();
            Logger2.debug(logTag, "Fetch " + ((hotComments == null) ? 0 : hotComments.size())
                    + " hot comments, " + ((comments == null) ? 0 : comments.size()) + " comments.");
            if (hotComments != null && hotComments.size() > 0) {
                // A hot section already exists: known ids are refreshed, and unknown ones wait in
                // pendingHotComments.
                if (hasHotComments) {
                    for (Comment tmp : hotComments) {
                        if (commentIndexById.containsKey(tmp.id)) {
                            int commentIndex = commentIndexById.get(tmp.id);
                            // Still hidden, so the fresh copy replaces the pending one at the same
                            // slot.
                            if (commentIndex == NO_INDEX) {
                                for (int j = 0; j < pendingHotComments.size(); j++) {
                                    if (pendingHotComments.get(j).id.equals(tmp.id)) {
                                        pendingHotComments.remove(j);
                                        pendingHotComments.add(j, tmp);
                                        break;
                                    }
                                }
                            } else {
                                // The shown Comment is updated in place so its row keeps the same
                                // object; only a content change redraws that row.
                                Comment old = (Comment) items.get(commentIndex).data;
                                if (!tmp.sameContentAs(old)) {
                                    old.replies = tmp.replies;
                                    if (shouldNotify()) {
                                        notifyItemChangedSafely(commentIndex);
                                    }
                                }
                                // These fields are copied every time, whether or not a redraw was
                                // sent.
                                old.isMine = tmp.isMine;
                                old.content = tmp.content;
                                old.nickname = tmp.nickname;
                                old.time = tmp.time;
                                old.likeCount = tmp.likeCount;
                            }
                        } else {
                            pendingHotComments.add(tmp);
                            commentIndexById.put(tmp.id, NO_INDEX);
                        }
                    }
                } else {
                    // First hot comments: the new-comments divider is taken out so the hot section
                    // comes before it. It is added back below when ordinary comments arrive, or
                    // with the empty row when there are none.
                    items.remove(newCommentDivider);
                    items.add(hotCommentDivider);
                    for (Comment tmp : hotComments) {
                        appendComment(tmp);
                    }
                    hasHotComments = true;
                }
            }
            ArrayList<Comment> commentsToAdd = new ArrayList<>();
            if (comments != null) {
                for (Comment comment : comments) {
                    if (comment != null) {
                        // Ids already in commentIndexById are skipped, so a comment listed among
                        // the hot ones is not shown twice.
                        if (!commentIndexById.containsKey(comment.id)) {
                            commentsToAdd.add(comment);
                        }
                    }
                }
            }
            int numbersAdded = commentsToAdd.size();
            if (numbersAdded > 0) {
                if (!items.contains(newCommentDivider)) {
                    items.add(newCommentDivider);
                }
                for (Comment comment : commentsToAdd) {
                    // addComment does not record the id in commentIndexById.
                    addComment(comment);
                    commentCount++;
                }
            }
            if (numbersAdded > 0) {
                if (recyclerView.ignoreScroll) {
                    recyclerView.setToComment();
                }
                // A batch of 24 or more new comments gets a trailing next-page row. Example: 30
                // fetched with 2 already known gives 28, so the row is added.
                if (numbersAdded >= 24) {
                    items.add(nextLoadingItem);
                }
            }
            // No ordinary comments yet and no divider, as after a first reply with only hot
            // comments: the section is shown with the empty row.
            if (commentCount == 0 && !items.contains(newCommentDivider)) {
                items.add(newCommentDivider);
                items.add(emptyItem);
            }
            if (shouldNotify()) {
                notifyDataChangedSafely();
            }
        } else {
            // Only one error row is allowed; a repeated failure changes nothing apart from the
            // loading row removed above.
            for (int i = 0; i < items.size(); i++) {
                ListItem2 item = items.get(i);
                if (item.type == ItemType.LOADING_COMMENT_ERROR) {
                    errorAdded = true;
                }
            }
            if (!errorAdded) {
                if (!items.contains(newCommentDivider)) {
                    items.add(newCommentDivider);
                }
                items.remove(emptyItem);
                items.remove(loadingItem);
                items.add(getLoadingErrorItem());
                if (shouldNotify()) {
                    notifyDataChangedSafely();
                }
            }
        }
    }

    /**
     * ArrayList.add always returns true, so appendComment always records the index.
     */
    private boolean addComment(Comment comment) {
        ListItem2 item = new ListItem2<>(ItemType.COMMENT, comment);
        return items.add(item);
    }

    /**
     * Inserts at a fixed position without touching commentIndexById.
     */
    private void insertComment(int position, Comment comment) {
        ListItem2 item = new ListItem2<>(ItemType.COMMENT, comment);
        items.add(position, item);
    }

    private void maybeFetchComments(int position) {
        // The flag is cleared before fetching, so later binds do nothing until setNewsData arms it
        // again.
        if (autoLoadEnabled && (position >= autoLoadPosition)) {
            autoLoadEnabled = false;
            fetchComments();
        }
    }

    private void maybeFetchAds(int position) {
        // If the thumb row is missing, its position is -1 and any bound row qualifies; ads also
        // need news.adsEnabled.
        if (!adsRequested && position >= getThumbActionPosition()) {
            if (news != null && news.adsEnabled) {
                fetchContentAds();
            }
        }
    }

    private void notifyItemChangedSafely(int position) {
        try {
            notifyItemChanged(position);
        } catch (Exception e) {
            reportError("itemChanged");
        }
    }

    private void notifyInsertSafely(int position) {
        try {
            notifyItemInserted(position);
        } catch (Exception e) {
            reportError("insert");
        }
    }

    /**
     * Reads news.detailJson for related news, related channels and embedded hot comments. Each of
     * the first two yields at most three rows, with a divider when its array isn't empty. A
     * JSONException stops parsing but keeps the rows added so far, and the auto-load position is
     * computed either way.
     */
    private void loadRelatedContent() {
        if (news != null && !TextUtils.isEmpty(news.detailJson)) {
            try {
                JSONObject detailInfo = new JSONObject(news.detailJson);

                JSONArray recommendDocs = detailInfo.optJSONArray("related_docs");
                if (recommendDocs != null) {
                    if (recommendDocs.length() > 0) {
                        DividerData dividerData = new DividerData(activity.getString(R.string.content_related_news),
                                R.drawable.article_related, R.color.highlight_blue);
                        items.add(new ListItem2(ItemType.DIVIDER, dividerData));
                    }
                    // i counts entries, so an entry that fails to parse still uses one of the
                    // three slots.
                    for (int i = 0; i < recommendDocs.length() && i < 3; i++) {
                        JSONObject recommend = recommendDocs.getJSONObject(i);
                        NewsItem item = NewsItem.parse(recommend);
                        if (item != null) {
                            items.add(new ListItem2(ItemType.RELATED_NEWS, item));
                        }
                    }
                }
                JSONArray relatedChannels = detailInfo.optJSONArray("bottom_channels");
                if (relatedChannels != null) {
                    if (relatedChannels.length() > 0) {
                        DividerData dividerData = new DividerData(activity.getString(R.string.content_more_channel),
                                R.drawable.article_ch, R.color.highlight_green);
                        items.add(new ListItem2(ItemType.DIVIDER, dividerData));
                    }
                    for (int i = 0; i < relatedChannels.length() && i < 3; i++) {
                        JSONObject relatedChannel = relatedChannels.getJSONObject(i);
                        ChannelInfo2 item = ChannelInfo2.parse(relatedChannel);
                        if (item != null) {
                            ChannelManager manager = AppState.getInstance().getChannelManager();
                            // Channels the user already subscribes to are flagged featured.
                            if (manager.isSubscribed(item.toChannel())) {
                                item.featured = true;
                            }
                            items.add(new ListItem2(ItemType.RELATED_CHANNEL_NEWS, item));
                        }
                    }
                }
                // Embedded hot comments set hasHotComments, so hot comments in the first fetched
                // page are treated as updates to this section.
                JSONArray hotComments = detailInfo.optJSONArray("bottom_comments");
                if (hotComments != null && hotComments.length() > 0) {
                    items.add(hotCommentDivider);
                    hasHotComments = true;
                    int i;
                    // At most four entries become rows; afterwards i points at the first entry to
                    // keep pending.
                    for (i = 0; i < hotComments.length() && i < 4; i++) {
                        JSONObject hotComment = hotComments.getJSONObject(i);
                        Comment item = Comment.parse(hotComment);
                        if (item != null) {
                            appendComment(item);
                        }
                    }
                    if (i < hotComments.length()) {
                        // The rest stay hidden until the "more hot comments" item is expanded.
                        for (; i < hotComments.length(); i++) {
                            JSONObject hotComment = hotComments.getJSONObject(i);
                            Comment item = Comment.parse(hotComment);
                            if (item != null) {
                                pendingHotComments.add(item);
                                // NO_INDEX marks the id as known but hidden, so a later reply
                                // updates the pending copy instead of adding it again.
                                commentIndexById.put(item.id, NO_INDEX);
                            }
                        }
                        addMoreHotCommentItem();
                    }
                }
            } catch (JSONException e) {
            }
            computeAutoLoadPosition();
        }
    }

    private void computeAutoLoadPosition() {
        // The first fetch is triggered five rows before the end of the headers, but never before
        // row 3. Example: 12 rows give 7; 6 rows give 1, which is raised to 3.
        autoLoadPosition = items.size() - 5;
        if (autoLoadPosition < 3) {
            autoLoadPosition = 3;
        }
    }

    private void addMoreHotCommentItem() {
        // Appended last, so expandHotComments inserts the pending comments where this row was.
        items.add(new ListItem2(ItemType.MORE_HOT_COMMENT, placeholder));
    }

    // While paused, only flag that a refresh is pending instead of notifying.
    private boolean shouldNotify() {
        if (paused) {
            pendingRefresh = true;
            return false;
        }
        return true;
    }

    private String getLastCommentId() {
        String id = null;
        // Without the new-comments divider no normal comments are loaded yet, so null is returned.
        // Otherwise the id of the last COMMENT row after it is used as the paging cursor.
        if (items.contains(newCommentDivider)) {
            for (int i = items.size() - 1; i > items.indexOf(newCommentDivider); i--) {
                ListItem2 item = items.get(i);
                if (item.type == ItemType.COMMENT) {
                    id = ((Comment) item.data).id;
                    break;
                }
            }
        }
        return id;
    }

    public WebViewHolder getWebViewHolder() {
        return webViewHolder;
    }

    private int getThumbActionPosition() {
        // Searched only until found, then cached; -1 is returned while no THUMB_ACTION row exists.
        if (thumbActionPosition == -1) {
            for (int i = 0; i < items.size(); i++) {
                ListItem2 item = items.get(i);
                if (item.type == ItemType.THUMB_ACTION) {
                    thumbActionPosition = i;
                    break;
                }
            }
        }
        return thumbActionPosition;
    }

    /**
     * Replaces the more-hot-comments row with all pending hot comments, then empties the pending
     * list. Inserting in reverse at the same index keeps their order: pending [A, B, C] at index 9
     * ends as A at 9, B at 10 and C at 11.
     */
    public void expandHotComments() {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = items.get(i);
            if (item.type == ItemType.MORE_HOT_COMMENT) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
            if (pendingHotComments != null && pendingHotComments.size() > 0) {
                for (int i = pendingHotComments.size() - 1; i >= 0; i--) {
                    insertComment(index, pendingHotComments.get(i));
                }
                if (shouldNotify()) {
                    notifyDataChangedSafely();
                }
                pendingHotComments.clear();
            }
        }
    }

    /**
     * Returns the index of the first section divider, hot or new; without either it is the last
     * row, or -1 for an empty list.
     */
    public int findNewCommentsPosition() {
        int index = items.size() - 1;
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = items.get(i);
            if (item == hotCommentDivider || item == newCommentDivider) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean trimToLimit() {
        // Once the list exceeds CommentRecyclerView.maxCommentRows minus 10 rows, no more pages are
        // requested and the trailing next-loading row is dropped.
        if (items.size() > CommentRecyclerView.maxCommentRows - 10) {
            removeNextLoadingItem();
            return true;
        } else {
            return false;
        }
    }

    private void removeLoadingItem() {
        // Removes only the first LOADING row and sends no notification itself.
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = items.get(i);
            if (item.type == ItemType.LOADING) {
                items.remove(i);
                break;
            }
        }
    }

    private void removeNextLoadingItem() {
        // Acts only when the next-page row is the last row. It tells the list that loading more
        // has finished and redraws at once without checking shouldNotify.
        int index = items.size() - 1;
        if (index >= 0) {
            ListItem2 item = items.get(index);
            if (item == nextLoadingItem) {
                items.remove(index);
                recyclerView.finishLoadMore();
                notifyDataChangedSafely();
            }
        }
    }

    private ListItem2<?> getLoadingErrorItem() {
        // Created on first use and then reused, so contains and indexOf find the listed row.
        if (loadingErrorItem == null) {
            loadingErrorItem = new ListItem2<>(ItemType.LOADING_COMMENT_ERROR, placeholder);
        }
        return loadingErrorItem;
    }


    private void notifyDataChangedSafely() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            reportError("dataSetChanged");
        }
    }
}
