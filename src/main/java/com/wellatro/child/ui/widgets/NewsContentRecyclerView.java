package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.wellatro.child.ui.content.NewsActivity;

import unnamed.ContentType;
import unnamed.NewsContentScrollTask;
import unnamed.NewsItem;

/**
 * One page of the article screen: the article row, thumbs, related docs and comments. When the
 * same doc is shown again (a reload), the scroll position is kept and restored once its content
 * has loaded.
 */
public class NewsContentRecyclerView extends CommentRecyclerView {

    private static final String LOG_TAG = NewsContentRecyclerView.class.getSimpleName();

    private NewsActivity activity;
    private ContentType contentType = ContentType.News;
    private ProgressBar webViewProgressBar;
    private String shownDocId;
    private int pendingScrollY;

    public NewsContentRecyclerView(Context context) {
        super(context);
    }

    public NewsContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsContentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static int getPendingScrollY(NewsContentRecyclerView view) {
        return view.pendingScrollY;
    }

    public static void clearPendingScrollY(NewsContentRecyclerView view) {
        view.pendingScrollY = 0;
    }

    public void bindActivity(NewsActivity activity, ContentType contentType) {
        this.activity = activity;
        this.contentType = contentType;
        // A layout manager is only set when none exists, so rebinding keeps the current one and
        // its position.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(activity));
        }
        setupComment(activity, contentType);
    }

    public void setWebViewProgressBar(ProgressBar progressBar) {
        webViewProgressBar = progressBar;
    }

    public void showNews(NewsItem news, String channelId) {
        // Compared before shownDocId changes. The same doc keeps its current offset; a different
        // doc or a null id restores nothing.
        pendingScrollY = news.docId != null && news.docId.equals(shownDocId) ? computeVerticalScrollOffset() : 0;
        shownDocId = news.docId;
        setNewsData(news, channelId, contentType);
        adapter.setProgressBar(webViewProgressBar);
    }

    /** Called when the article's content has loaded: the kept scroll position comes back. */
    public void onContentLoaded() {
        // 0 means nothing to restore. The restore is posted, so it runs on a later turn of the UI
        // thread, not inside this call.
        if (pendingScrollY > 0) {
            post(new NewsContentScrollTask(this));
        }
    }

    /** Scrolls to the rows under the article (thumbs, related docs, comments). */
    public void scrollToAnchor() {
        // Position 2 is the first row under the article, so this needs more than two items. The
        // offset is addressBarHeight.
        if (getLayoutManager() instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 2) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(2, addressBarHeight);
        }
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }
}
