/*
 * Shows one comment with its replies in a RecyclerView, starting either from a Comment and
 * NewsItem passed in the intent or, when no news item is passed (treated as opened from the
 * message center), from a comment id and doc id, with the news item then fetched by doc id.
 * onCreate reads the extras, builds the adapter and puts the known comment at position 0 as the
 * header row. News results are handled in onNewsResult and pages of replies in
 * onCommentDetailResult, which grows the adapter and its paging cursor. Each onResume asks the
 * adapter to loadMore, and replies the user posts come back through onActivityResult under request
 * 111.
 */
package com.wellatro.child.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ActionBarListener;
import unnamed.ArticleEvent;
import unnamed.BaseTask;
import unnamed.Analytics;
import unnamed.CommentDetailAdapter;
import unnamed.CommentDetailCallback;
import unnamed.CommentDetailTaskListener;
import unnamed.CommentFetchTask;
import unnamed.CommentLikeStore;
import unnamed.Comment;
import unnamed.Logger2;
import unnamed.NewsItem;
import unnamed.ReplyClickListener;
import unnamed.RequestCallback2;

public class CommentDetailActivity extends HipuBasedCommentActivity implements ActionBarListener {
    private static final String TAG = CommentDetailActivity.class.getSimpleName();
    private Comment comment;
    private String commentId;
    private RecyclerView listView;
    private View loadingView;
    private TextView emptyText;
    private CommentDetailAdapter adapter;
    /**
     * True only when the intent carried no news item; it decides the source-news link, the empty
     * tip and whether the server's comment replaces the header.
     */
    private boolean fromMsgCenter = false;
    /**
     * Makes the message-center header replacement in onCommentDetailResult happen once, on the
     * first successful page only.
     */
    private boolean firstLoad = true;
    private TextView bottomComment;
    private View sourceNewsView;
    private View emptyView;

    public CommentDetailActivity() {
        super("uiCommentDetail");
    }

    /**
     * Does nothing for a null or finishing activity; the comment id is later taken from the
     * comment itself.
     */
    public static void startWithComment(Activity activity, final Comment comment, final NewsItem news) {
        if (activity == null || activity.isFinishing())
            return;
        final Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("newsData", news);
        intent.putExtra("comment", comment);
        activity.startActivity(intent);
    }

    /**
     * Passes no news item, so the opened screen runs in message-center mode and fetches the news
     * by docId.
     */
    public static void startWithCommentId(Activity activity, String commentId, String docId) {
        if (activity == null || activity.isFinishing())
            return;
        final Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("docId", docId);
        intent.putExtra("commentId", commentId);
        activity.startActivity(intent);
    }

    /**
     * A null comment is ignored. If the adapter already holds the current header it is removed and
     * the row at 0 is reported as changed rather than inserted. The comment also becomes the
     * default reply target and hint for the bottom reply box.
     */
    private void setComment(Comment comment) {
        if (comment == null)
            return;
        boolean toUpdate = false;
        if (adapter.containsComment(this.comment))
            toUpdate = adapter.removeComment(this.comment);
        adapter.insertComment(0, comment);
        if (toUpdate)
            adapter.notifyItemChanged(0);
        else
            adapter.notifyItemInserted(0);
        this.comment = comment;
        replyHint = getString(R.string.comment_re, this.comment.nickname);
        replyTarget = this.comment;
        if (bottomComment != null) {
            bottomComment.setText(replyHint);
        }
    }

    /**
     * Checked before the decrement, so counting from 4 allows five dispatches (at 4, 3, 2, 1 and
     * 0) before fetchComment stops; a successful news result resets it.
     */
    private int remainingRetries = 4;
    private int pageRetries = 4;

    /**
     * Despite its name this requests the news item for docId; failed results in onNewsResult call
     * it again until remainingRetries runs out.
     */
    private void fetchComment(String docId) {
        if (remainingRetries < 0)
            return;
        remainingRetries--;
        ArticleEvent task = new ArticleEvent(listener);
        task.setDocId(docId);
        addListener(task);
        task.dispatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because it chooses both the decor color and the layout
        // variant.
        nightMode2 = HipuApplication.getInstance().nightMode;
        if (nightMode2) {
            if (HipuApplication.setStatusBarTransparent(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg_nt));
            }
        } else {
            if (HipuApplication.setStatusBarTransparent(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.navi_bar_bg));
            }
        }
        if (nightMode2) {
            setContentView(R.layout.comment_detail_layout_nt);
        } else {
            setContentView(R.layout.comment_detail_layout);
        }
        SwipableVerticalLinearLayout root = (SwipableVerticalLinearLayout) findViewById(R.id.rootView);

        root.setOnSwipingListener(this);
        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        comment = (Comment) intent.getSerializableExtra("comment");
        commentId = intent.getStringExtra("commentId");
        news = (NewsItem) intent.getSerializableExtra("newsData");
        // No news extra means message-center mode; the news fetch runs only when a non-empty docId
        // was passed.
        if (news == null) {
            fromMsgCenter = true;
            if (!TextUtils.isEmpty(docId))
                fetchComment(docId);
        } else {
            // With a news item present, its docId replaces any docId extra.
            docId = news.docId;
        }

        // A passed comment's id overrides the commentId extra.
        if (comment != null) {
            commentId = comment.id;
        }

        listView = (RecyclerView) findViewById(R.id.listView);
        bottomComment = (TextView) findViewById(R.id.bottom_commment);
        bottomComment.setOnClickListener(new ReplyClickListener(this, this));
        loadingView = findViewById(R.id.loadingAnimation);
        sourceNewsView = findViewById(R.id.txtSourceNews);
        maskView = findViewById(R.id.mask);
        emptyView = findViewById(R.id.emptyTip);
        emptyText = (TextView) findViewById(R.id.txtEmpty);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // news may still be null here; in that case the header is filled later by onNewsResult
        // through setHeader.
        adapter = new CommentDetailAdapter(this, news, docId, commentId);
        adapter.callback = new CommentDetailCallback(this);
        listView.setAdapter(adapter);
        setComment(comment);
        // The list stays hidden behind the loading view until the first reply page arrives.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        if (fromMsgCenter) {
            sourceNewsView.setVisibility(View.VISIBLE);
        } else
            sourceNewsView.setVisibility(View.GONE);
        Analytics.logEvent(this, "PageCommentDetailActivity", "fromMsgCenter", String.valueOf(fromMsgCenter));
    }

    public void onSourceNews(View view) {
        Intent intent = new Intent(CommentDetailActivity.this, NewsActivity.class);
        intent.putExtra("docid", docId);
        startActivity(intent);
        Analytics.logEvent(this, "viewSrcNews");
    }

    RequestCallback2 listener = new CommentDetailTaskListener(this);

    /**
     * Both the task result and the API result must succeed; otherwise the fetch is retried.
     * Success takes the first news item as the header at row 0, while an empty list only logs a
     * warning and is not retried.
     */
    public void onNewsResult(BaseTask task) {
        ArticleEvent newsTask = (ArticleEvent) task;
        if (newsTask.getResult().isSuccess() && newsTask.getApiResult().isSuccess()) {
            remainingRetries = 4;
            LinkedList<NewsItem> newsList = newsTask.getNewsList();
            if (newsList.size() > 0) {
                news = newsList.get(0);
                adapter.setHeader(news);
                adapter.notifyItemChanged(0);
            } else {
                Logger2.warn(TAG, "Return data is error");
            }
        } else {
            fetchComment(docId);
        }
    }

    /**
     * Late results for a finishing or destroyed screen are dropped; isDestroyed exists only from
     * API 17, hence the version check.
     */
    public void onCommentDetailResult(BaseTask task) {
        if (isFinishing())
            return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (isDestroyed()) {
                return;
            }
        }
        // Any result, success or failure, swaps the loading view for the list.
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        CommentFetchTask t = (CommentFetchTask) task;

        if (t.getResult().isSuccess() && t.getApiResult().isSuccess()) {
            if (adapter.progressBar != null)
                adapter.progressBar.setVisibility(View.GONE);
            if (adapter.footerView != null) {
                adapter.footerView.setVisibility(View.VISIBLE);
            }
            pageRetries = 4;
            Comment comment = t.getComment();
            // A null comment shows the empty tip only in message-center mode; otherwise the list
            // stays as it is.
            if (comment == null) {
                if (fromMsgCenter) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                return;
            }

            // In message-center mode the server's comment replaces the header and reply target
            // once. If the comment was already liked for this doc, its id is kept so the base
            // class can upload the like again after an account change (request 1001).
            if (fromMsgCenter && firstLoad) {
                firstLoad = false;
                setComment(comment);
                if (news != null && CommentLikeStore.isLiked(news.docId, comment.id)) {
                    pendingCommentId = comment.id;
                }
            }

            // replies must be non-null on a successful result, since size is read without a check.
            ArrayList<Comment> replies = comment.replies;
            int loadedItems = replies.size();
            if (loadedItems > 0) {
                Comment.linkReplies(this.comment, replies);
                adapter.addComments(replies);
                adapter.removeComment(adapter.EMPTY_COMMENT);
                // A full page (the adapter asks for 50) means more may follow, so the
                // placeholder is re-added. The cursor becomes the id of the last reply loaded.
                if (loadedItems >= 50) {
                    adapter.addComment(adapter.EMPTY_COMMENT);
                }
                Comment lastComment = replies.get(replies.size() - 1);
                adapter.setCursor(lastComment.id);
            } else if (loadedItems == 0) {
                // An empty page drops the placeholder, so no further page is offered.
                adapter.removeComment(adapter.EMPTY_COMMENT);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Code 165 shows the deleted-comment text; any other code, including a failed request,
            // shows the fetch-failed text.
            if (t.getApiResult().getCode() == 165) {
                emptyText.setText(R.string.comments_is_deleted);
            } else {
                emptyText.setText(R.string.fetch_comments_failed);
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 111 here instead of in the base class: the new reply always gets the
        // header as its parent and replies to replyTarget, or to the header when none is set.
        // replyTarget is cleared even when no comment came back.
        if (requestCode == 111 && data != null) {
            final Comment comment = (Comment) data.getSerializableExtra("comment");
            data.getStringExtra("replyId");
            if (comment != null) {
                comment.posted = true;
                if (replyTarget != null) {
                    comment.replyTo = replyTarget;
                } else {
                    comment.replyTo = this.comment;
                }
                comment.parent = this.comment;
                adapter.addComment(comment);
                adapter.notifyDataSetChanged();
            }
            replyTarget = null;
            Analytics.logEvent(this, "sentReply");
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onSwipeCancel() {
    }

    /**
     * Adds the slide-out animation and logs whether the screen came from the message center.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
        Analytics.logEvent(this, "backCmtDetail", "frmMsgCenter", String.valueOf(fromMsgCenter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openAddComment shows the mask in day mode; it is hidden again on return.
        if (!nightMode2) {
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
        }
        // Runs on every resume, including the first one after onCreate.
        if (adapter != null)
            adapter.loadMore();
    }

    /**
     * Ends the screen with the same animation as back, but without the back analytics event.
     */
    @Override
    public void onSwipeBack() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeForward() {

    }
}
