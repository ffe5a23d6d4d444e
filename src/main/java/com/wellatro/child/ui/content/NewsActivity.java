/*
 * Runs the article screen from the intent's extras. onCreate reads them, builds the page list,
 * wires the view switcher, address bar and font-size receiver, then loadArticle dispatches an
 * ArticleEvent. Results return through NewsActivityEventListener to the static handle methods.
 * handleArticleEvent only shows a reply whose doc id still equals docId, so a reply for a doc the
 * user paged away from is dropped. showPage moves index and docId together and reloads, so
 * pageDocIds and index must stay in step. Font, dislike and share dialogs report back by request
 * code in onActivityResult.
 */
package com.wellatro.child.ui.content;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;
import com.wellatro.child.ui.widgets.NewsContentRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarListener;
import unnamed.AddressBar;
import unnamed.Analytics;
import unnamed.AppState;
import unnamed.Article;
import unnamed.ArticleEvent;
import unnamed.BaseTask;
import unnamed.ClearViewClickListener;
import unnamed.CommentEvent;
import unnamed.CommentLikeStore;
import unnamed.ContentType;
import unnamed.ContentViewFactory;
import unnamed.DislikeRequest;
import unnamed.DocumentStore;
import unnamed.ListItemType;
import unnamed.NewsActivityEventListener;
import unnamed.NewsContentFragment;
import unnamed.NewsItem;
import unnamed.NewsPopupDismissListener;
import unnamed.NewsRecreateHandler;
import unnamed.NewsRecycledViewPool;
import unnamed.NewsRefreshReceiver;
import unnamed.PrefUtil;
import unnamed.RequestCallback2;
import unnamed.ToastUtil;
import unnamed.TopicNewsList;

/**
 * The article screen: the doc given by the extra "docid" is fetched and shown in a page of the
 * view switcher (its HTML, thumbs, related docs and channels, comments) under a collapsible
 * address bar. A horizontal swipe pages to the previous or next doc of the list the user came from
 * (extra "index" in AppState.currentDataSource) or of a topic (extra "topic_news_array"). Each doc
 * read is written to the reading history.
 */
public class NewsActivity extends HipuBasedCommentActivity implements ActionBarListener, View.OnClickListener {

    private static final String TAG = NewsActivity.class.getSimpleName();
    /**
     * Request codes matched in onActivityResult; any other code goes to the base class.
     */
    private static final int REQUEST_FONT_OPTION = 103;
    private static final int REQUEST_DISLIKE = 104;
    private static final int REQUEST_SHARE = 109;

    public ViewGroup contentContainer;
    public ViewGroup overlayContainer;
    public View overlayView;
    /**
     * Non-null while the dislike popup is up; onDislikeClicked refuses to open a second one.
     */
    public PopupWindow popup;
    /**
     * Set when the popup opens: the tapped button and the doc shown at that moment.
     */
    public View popupParent;
    public NewsItem currentItem;
    /** 1 when the dislike entry of the popup was chosen. */
    public int popupState;
    /** Controller of the shown article's web content; set when its page binds. */
    public NewsContentFragment contentController;

    private SwipableViewSwitcher viewSwitcher;
    private AddressBar addressBar;
    private ProgressBar progressBar;
    /**
     * Becomes Joke from the intent flag or a doc of content type 10; showPage resets it to News
     * for each new doc.
     */
    private ContentType contentSource = ContentType.News;
    private final RequestCallback2 eventListener = new NewsActivityEventListener(this);
    private final NewsRefreshReceiver refreshReceiver = new NewsRefreshReceiver(this);
    private final NewsRecreateHandler recreateHandler = new NewsRecreateHandler(this);

    private int sourceType;
    /**
     * On entry, the position in the source list, non-doc items included. After buildPageList it is
     * docId's position in pageDocIds, or -1 when unknown.
     */
    private int index = -1;
    private String channelId;
    private String keywords;
    private String sourceTag;
    private boolean scrollToComment;
    public boolean refineView;
    /** The doc ids the user can page through, in order; null when there is no list. */
    private List<String> pageDocIds;

    public NewsActivity() {
        super("newsContentView");
        shareWithLike = true;
    }

    public static AddressBar getAddressBar(NewsActivity activity) {
        return activity.addressBar;
    }

    public static ContentType getContentSource(NewsActivity activity) {
        return activity.contentSource;
    }

    public static ProgressBar getProgressBar(NewsActivity activity) {
        return activity.progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        docId = intent.getStringExtra("docid");
        sourceType = intent.getIntExtra("source_type", 0);
        index = intent.getIntExtra("index", -1);
        channelId = intent.getStringExtra("channelid");
        keywords = intent.getStringExtra("keywords");
        sourceTag = intent.getStringExtra("PT");
        scrollToComment = intent.getBooleanExtra("scroll_to_comment", false);
        refineView = intent.getBooleanExtra("refineView", false);
        if (intent.getBooleanExtra("is_joke", false)) {
            contentSource = ContentType.Joke;
        }
        // Must run before showSwipeGuide, which needs pageDocIds. It also rewrites index to the
        // filtered position.
        pageDocIds = buildPageList(intent.getStringArrayExtra("topic_news_array"));

        setContentView(nightMode ? R.layout.news_activity_layout_night : R.layout.news_activity_layout);
        contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
        overlayContainer = (ViewGroup) findViewById(R.id.overlayContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        maskView = findViewById(R.id.mask);
        viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setFactory(new ContentViewFactory(this, new NewsRecycledViewPool(this)));

        // A doc handed over through AppState.pendingNews is used only when its id matches. The
        // address bar can then start from it before the fetch returns.
        NewsItem preset = AppState.getInstance().pendingNews;
        if (preset != null && docId != null && docId.equals(preset.docId)) {
            news = preset;
        }
        addressBar = new AddressBar(this, news, viewSwitcher, false);
        addressBar.init();
        // Not exported, so broadcasts from other apps do not reach the receiver; it is
        // unregistered in onDestroy.
        registerReceiver(refreshReceiver, new IntentFilter("com.wellatro.child.news_activity.font_size_changed"),
                RECEIVER_NOT_EXPORTED);
        showSwipeGuide();
        loadArticle();
    }

    /** The topic's docs, or those of the list the user came from; null when neither is given. */
    private List<String> buildPageList(String[] topicDocs) {
        List<String> ids = new ArrayList<String>();
        TopicNewsList topic = AppState.getInstance().topicNews;
        // With no array in the intent, a topic held in AppState is used when sourceType is 5.
        if (topicDocs == null && topic != null && sourceType == 5) {
            topicDocs = topic.docIds;
        }
        if (topicDocs != null) {
            for (String id : topicDocs) {
                ids.add(id);
            }
            // -1 when the opened doc is not in the topic; a forward swipe then opens the topic's
            // first doc.
            index = ids.indexOf(docId);
            return ids;
        }
        if (index >= 0 && AppState.getInstance().currentDataSource != null) {
            List<NewsItem> items = AppState.getInstance().currentDataSource.getNewsList();
            // opened maps the source-list index to the filtered list. Example: items [news A, ad,
            // news B] with index 2 give ids [A, B] and opened 1, since B is added after opened is
            // taken.
            int opened = -1;
            for (int i = 0; i < items.size(); i++) {
                NewsItem item = items.get(i);
                if (i == index) {
                    opened = ids.size();
                }
                // Ads, news groups and other cards open elsewhere: only docs page here.
                if (!item.isHidden() && (item.type == ListItemType.NEWS || item.type == ListItemType.YES_NO_QUESTION
                        || item.type == ListItemType.TESTING)) {
                    ids.add(item.docId);
                }
            }
            // The mapped entry must be the opened doc. If that item was hidden, not a doc, or the
            // list changed, the check fails and paging is off (null).
            if (opened >= 0 && opened < ids.size() && TextUtils.equals(ids.get(opened), docId)) {
                index = opened;
                return ids;
            }
        }
        return null;
    }

    /** The first article opened shows once how to page between docs; a tap removes the hint. */
    private void showSwipeGuide() {
        if (pageDocIds == null || PrefUtil.getBoolean("news_swipe_guide_shown", false)) {
            return;
        }
        // Marked before showing, so the hint appears once even if the screen closes at once.
        PrefUtil.putBoolean("news_swipe_guide_shown", true);
        TextView guide = new TextView(this);
        guide.setText(R.string.news_swipe_guide);
        guide.setTextColor(0xFFFFFFFF);
        guide.setTextSize(18);
        guide.setGravity(android.view.Gravity.CENTER);
        guide.setBackgroundColor(0xAA000000);
        guide.setOnClickListener(new ClearViewClickListener(this));
        overlayView = guide;
        overlayContainer.addView(guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadArticle() {
        // Without a doc id there is nothing to fetch, so the screen closes.
        if (TextUtils.isEmpty(docId)) {
            finish();
            return;
        }
        setLoadingState(true);
        ArticleEvent event = new ArticleEvent(eventListener);
        event.setDocId(docId);
        // The event is registered with the base activity; onTaskFinished is where it is removed.
        addListener(event);
        event.dispatch();
    }

    public void reload() {
        loadArticle();
    }

    public void setLoadingState(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void onTaskFinished(BaseTask task) {
        removeListener(task);
    }

    public static void handleArticleEvent(NewsActivity activity, ArticleEvent event) {
        // A reply may arrive after finish(); it is ignored then.
        if (activity.isFinishing()) {
            return;
        }
        activity.setLoadingState(false);
        // A failed transport, a failed API status or an empty list all end in the same toast, and
        // the page is left as it was.
        if (!event.getResult().isSuccess() || !event.getApiResult().isSuccess()
                || event.getNewsList().isEmpty()) {
            ToastUtil.showToast(R.string.loading_failed, false);
            return;
        }
        NewsItem item = event.getNewsList().get(0);
        // A reply for an earlier doc arrives after the user paged on; only the reply for the
        // current docId is shown.
        if (!TextUtils.equals(item.docId, activity.docId)) {
            return;
        }
        activity.showArticle(item);
    }

    private void showArticle(NewsItem item) {
        news = item;
        if (item.contentType == 10) {
            contentSource = ContentType.Joke;
        }
        NewsContentRecyclerView page = (NewsContentRecyclerView) viewSwitcher.getCurrentView();
        page.bindActivity(this, contentSource);
        // The channel from the intent takes precedence over the doc's own.
        page.showNews(item, channelId != null ? channelId : item.channelId);
        setCommentList(page);
        addressBar.setConfig(item);
        if (!TextUtils.isEmpty(item.url)) {
            addressBar.setUrl(item.url);
        }
        saveHistory(item);
        AppState.getInstance().markRead(item.docId);
        // Cleared first so a later reload or page move does not scroll to the comments again.
        if (scrollToComment) {
            scrollToComment = false;
            onCommentClicked(null);
        }
    }

    /** Writes the doc to the reading history, newest on top (table read_history, as recommend_docs). */
    private void saveHistory(NewsItem item) {
        ContentValues values = new ContentValues();
        values.put("docid", item.docId);
        values.put("title", item.title);
        values.put("date", item.date);
        values.put("source", item.source);
        values.put("image", item.imageUrl);
        values.put("comment_count", item.commentCount);
        values.put("like_count", item.likeCount);
        values.put("is_like", item.liked ? 1 : 0);
        values.put("dtype", item.displayType);
        values.put("mediaType", item.mediaType);
        values.put("url", item.url);
        values.put("createTime", System.currentTimeMillis());
        try {
            SQLiteDatabase db = CommentLikeStore.getWritableDb();
            // replace is SQLite's INSERT OR REPLACE, so a row that clashes on a unique constraint
            // is overwritten rather than failing; the fresh createTime orders it.
            db.replace("read_history", null, values);
        } catch (Exception e) {
            unnamed.Logger2.error(TAG, "history not saved: " + e);
        }
    }

    public static void handleCommentEvent(NewsActivity activity, BaseTask task) {
        ToastUtil.showToast(task.getResult().isSuccess() ? R.string.operation_succ : R.string.operation_fail,
                task.getResult().isSuccess());
    }

    public static void handleDislikeRequest(NewsActivity activity, BaseTask task) {
        if (task.getResult().isSuccess()) {
            ToastUtil.showToast(R.string.feedback_dislike_tip, true);
        }
    }

    /** The address bar's back button. */
    public void onBack(View v) {
        onBackPressed();
    }

    /** The clear button of the address bar's URL editor. */
    public void onClearUrl(View v) {
        addressBar.clearText();
    }

    /** Scrolls the page to the comments below the article. */
    public void onCommentClicked(View v) {
        View page = viewSwitcher.getCurrentView();
        if (page instanceof NewsContentRecyclerView) {
            ((NewsContentRecyclerView) page).scrollToAnchor();
        }
        Analytics.logEvent(this, "clickCommentList", actionSrc);
    }

    /** Font size, night mode and dislike reasons. */
    public void onMoreClicked(View v) {
        if (news instanceof Article) {
            FontOptionDialog.start(this, (Article) news, REQUEST_FONT_OPTION, sourceType);
        }
    }

    /** Shows the dislike entry under the tapped button; choosing it opens the reasons. */
    public void onDislikeClicked(View v) {
        // No doc yet, or a popup already open: the tap does nothing.
        if (news == null || popup != null) {
            return;
        }
        TextView entry = new TextView(this);
        entry.setText(R.string.news_dislike);
        entry.setPadding(40, 24, 40, 24);
        entry.setBackgroundResource(nightMode ? R.color.panel_bg_nt : R.color.panel_bg);
        entry.setOnClickListener(this);
        popupParent = v;
        currentItem = news;
        popupState = 0;
        popup = new PopupWindow(entry, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new NewsPopupDismissListener(this));
        // The button shows as selected while its popup is up.
        v.setSelected(true);
        popup.showAsDropDown(v);
    }

    /** The popup's dislike entry: the reasons open when the popup has closed. */
    @Override
    public void onClick(View v) {
        // dismiss() calls the OnDismissListener at once, so popupState has to be 1 before it.
        popupState = 1;
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Opens the dislike reasons for a doc (from the popup). */
    public void openDislikeOptions(NewsItem item) {
        Intent intent = new Intent(this, DislikeOptionDialog.class);
        intent.putExtra("docId", item.docId);
        intent.putExtra("channelId", item.channelId);
        startActivityForResult(intent, REQUEST_DISLIKE);
        overridePendingTransition(R.anim.slide_in_from_bot, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whichever dialog returns, the mask is hidden first.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (requestCode == REQUEST_FONT_OPTION) {
            if (resultCode == RESULT_OK && data != null) {
                // delete closes the article; a night-mode change recreates the screen by sending
                // message 1000 to recreateHandler.
                if (data.getBooleanExtra("delete", false)) {
                    finish();
                } else if (data.getIntExtra("nightModeChanged", 0) == 1) {
                    recreateHandler.sendEmptyMessage(1000);
                }
            }
            return;
        }
        if (requestCode == REQUEST_DISLIKE) {
            // Needs a doc; the reason option is 1 when the dialog put none.
            if (resultCode == RESULT_OK && data != null && news != null) {
                DislikeRequest request = new DislikeRequest(eventListener);
                request.setParams(news.docId, news.channelId, sourceType, data.getIntExtra("option", 1), false,
                        null, news.logMeta);
                addListener(request);
                request.dispatch();
                // The doc is marked disliked and handed to the application before the screen
                // closes.
                AppState.getInstance().markDisliked(news.docId);
                HipuApplication.getInstance().pendingDislikedDocId = news.docId;
                finish();
            }
            return;
        }
        if (requestCode == REQUEST_SHARE) {
            // The picker's like entry: a like saves the doc in the favourites, an unlike deletes it.
            if (resultCode == RESULT_OK && data != null && "share".equals(data.getStringExtra("name")) && news instanceof Article) {
                Article doc = (Article) news;
                // The new state is the opposite of whether the doc is stored. A stored doc becomes
                // unliked and is deleted; one not stored becomes liked and is saved. The server is
                // then told the new state.
                doc.liked = !DocumentStore.hasDoc(doc.docId, doc.displayType);
                if (doc.liked) {
                    DocumentStore.saveDoc(doc);
                } else {
                    DocumentStore.deleteDoc(doc.docId, doc.displayType);
                }
                CommentEvent event = new CommentEvent(eventListener);
                event.setParams(doc.docId, channelId, doc.displayType, sourceType, false, null, doc.logMeta);
                event.setLike(doc.liked);
                addListener(event);
                event.dispatch();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Swipe right: the previous doc of the list, or back when there is none. */
    @Override
    public void onSwipeBack() {
        if (!showPage(-1)) {
            onBackPressed();
        }
    }

    /** Swipe left: the next doc of the list. */
    @Override
    public void onSwipeForward() {
        showPage(1);
    }

    @Override
    public void onSwipeCancel() {
    }

    private boolean showPage(int step) {
        // Example: with 3 docs and index 2, step 1 gives 3, out of range, so false is returned and
        // nothing moves. onSwipeBack at index 0 leaves the screen instead.
        if (pageDocIds == null || index + step < 0 || index + step >= pageDocIds.size()) {
            return false;
        }
        index += step;
        docId = pageDocIds.get(index);
        // Cleared so nothing of the previous doc is used while the next loads; showArticle sets it
        // again.
        news = null;
        contentSource = ContentType.News;
        // Forward slides the new page in from the right. Backward slides the old page out to the
        // right over a fade-in.
        if (step > 0) {
            viewSwitcher.setInAnimation(this, R.anim.slide_in_right);
            viewSwitcher.setOutAnimation(this, R.anim.fade_out);
            viewSwitcher.showNext();
        } else {
            viewSwitcher.setInAnimation(this, R.anim.fade_in);
            viewSwitcher.setOutAnimation(this, R.anim.slide_out_right);
            viewSwitcher.showPrevious();
        }
        // The address bar is reset before the new load starts, so it does not keep the previous
        // doc's state.
        addressBar.reset();
        loadArticle();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addressBar.pause();
        // Pairs with registerReceiver in onCreate. A queued recreate message is removed along with
        // it.
        unregisterReceiver(refreshReceiver);
        recreateHandler.removeMessages(1000);
    }
}
