/*
 * RecyclerView that shows a news item's comments through a CommentAdapter. setupComment stores the
 * activity and the address-bar height, and must run before setNewsData. setNewsData builds a fresh
 * adapter from that activity, starts it with comments hidden, and broadcasts whether the address
 * bar should hide. The framework always receives an internal CommentScrollListener, while the
 * caller's listener is kept aside and handed out by getScrollListener.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.util.AttributeSet;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;

import unnamed.Comment;
import unnamed.CommentAdapter;
import unnamed.ContentType;
import unnamed.CommentScrollListener;
import unnamed.NewsItem;
import unnamed.CommentScrollTask;

public class CommentRecyclerView extends RecyclerView {

    public static final String TAG = CommentRecyclerView.class
            .getSimpleName();

    private HipuBasedCommentActivity activity;
    public CommentAdapter adapter;

    public boolean ignoreScroll = false;

    public static int maxCommentRows = 2000;

    protected int addressBarHeight;

    private NewsItem newsData;

    private OnScrollListener scrollListener;

    private OnScrollListener internalScrollListener = new CommentScrollListener(this);

    public static OnScrollListener getScrollListener(CommentRecyclerView view) {
        // Returns the listener stored by setOnScrollListener; it stays null until a non-null one
        // is passed.
        return view.scrollListener;
    }

    public CommentRecyclerView(Context context) {
        super(context);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void broadcastAddressBarVisibility(final ContentType type) {
        final Intent intent = new Intent("intent_addressbar");
        // Only Joke content asks receivers to hide the address bar.
        if (type == ContentType.Joke) {
            intent.putExtra("hideAddressBar", true);
        }
        else {
            intent.putExtra("hideAddressBar", false);
        }
        // sendBroadcastSync runs the receivers before this returns, so the bar state is settled
        // before the adapter is replaced.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
    }


    public void scrollToComment(Comment comment) {
        // A reply is located through its top-level parent, because the adapter index is looked up
        // for that comment.
        Comment parent = null;
        if (comment.parent != null) {
            parent = comment.parent;
        } else {
            parent = comment;
        }

        int index = adapter.indexOfComment(parent);
        if (index != -1) {
            final LayoutManager lm = getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                final LinearLayoutManager ll = (LinearLayoutManager) lm;
                // Scrolls one row above the target so the previous row stays visible. Index 0 or 1
                // lands at row 0; index 5 lands at row 4.
                ll.scrollToPositionWithOffset(index > 1 ? index - 1 : 0, 0);

                // After 1.5 seconds a CommentScrollTask receives the real index. Nothing happens
                // if the comment isn't found or the layout manager isn't a LinearLayoutManager.
                postDelayed(new CommentScrollTask(this, index), 1500L);
            }
        }
    }

    public void setToComment() {
    }

    /** Called when the comment list has no next page; the list keeps no load-more state. */
    public void finishLoadMore() {
    }

    public void setupComment(HipuBasedCommentActivity context, ContentType type) {
        activity = context;

        if (type != ContentType.Joke) {
            // Joke content reserves no address-bar height.
            addressBarHeight = (int) getResources().getDimension(R.dimen.address_bar_min_height);
        }
        else {
            addressBarHeight = 0;
        }
    }

    public void setNewsData(NewsItem newsData, String newsId, ContentType type) {
        broadcastAddressBarVisibility(type);

        this.newsData = newsData;

        adapter = new CommentAdapter(activity, this, type);
        this.setAdapter(adapter);

        adapter.setNewsData(this.newsData, newsId, type);
        adapter.setCommentsHidden(true);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The framework always gets the internal listener, whatever is passed.
        super.setOnScrollListener(internalScrollListener);

        // A null argument keeps the previously stored listener.
        if (listener != null) {
            this.scrollListener = listener;
        }
    }
}
