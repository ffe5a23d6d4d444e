/*
 * Abstract base activity for comment screens that holds the news item, doc id and the reply target
 * and hint shared with subclasses. openAddComment starts the comment composer for request 111, and
 * onActivityResult handles request 113 (login), 1001 (account change and pending like) and 111 (a
 * posted comment). The action-source string given to the constructor tags analytics events and
 * also serves as the page name. onCreate requests its window feature, which Android allows only
 * before content is set, so subclasses call super.onCreate before setContentView.
 */
package com.wellatro.child.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.content.AddCommentActivity;
import com.wellatro.child.ui.widgets.CommentRecyclerView;

import java.util.ArrayList;

import unnamed.StatusBarUtil;
import unnamed.AppState;
import unnamed.Analytics;
import unnamed.Comment;
import unnamed.CommentLikeUploader;
import unnamed.DocumentStore;
import unnamed.EventBusManager;
import unnamed.LikeClickListener;
import unnamed.ListUpdateEvent;
import unnamed.NewsItem;
import unnamed.PrefUtil;
import unnamed.ReplyClickListener2;
import unnamed.ShareChannel;
import unnamed.ShareData;
import unnamed.ShareHelper;
import unnamed.ShareTextBuilder;
import unnamed.WeiboShareSender;

public abstract class HipuBasedCommentActivity extends HipuBaseActivity {
    public String replyHint;
    /**
     * null means a top-level comment; set through onWriteComment or by subclasses, and cleared
     * after a posted-comment result.
     */
    public Comment replyTarget;
    /**
     * Id of a liked comment whose like is uploaded again when request 1001 reports an account
     * change.
     */
    protected String pendingCommentId;
    protected boolean useWindowFeature = false;
    protected boolean needsRefresh = false;
    /** The share picker shows the like entry, answered under request 109. */
    protected boolean shareWithLike = false;
    protected View.OnClickListener writeClickListener = new ReplyClickListener2(this);
    public View.OnClickListener shareClickListener = new LikeClickListener(this);
    public String actionSrc;
    public String docId;
    /**
     * contains news item data
     */
    public NewsItem news;
    public View maskView;
    private CommentRecyclerView commentList;
    public boolean nightMode2;

    public HipuBasedCommentActivity(String actionSrc) {
        this.actionSrc = actionSrc;
        pageName = actionSrc;
    }

    protected void onThumbUpShared() {
    }

    /**
     * Requires news to be non-null. Content type 10 shares the article URL built from docId
     * instead of news.url, and the event is logged only when the send reports success.
     */
    protected void shareToWeibo() {
        String url = news.url;
        String appShareUrl;
        if (news.contentType == 10)
            appShareUrl = ShareTextBuilder.getArticleUrl(news.docId);
        else
            appShareUrl = url;
        String message = buildShareMessage(0);
        if (WeiboShareSender.shareWithCallback(message, appShareUrl, null))
            Analytics.logEvent(HipuBasedCommentActivity.this, "share", "destination", "weibo");
    }

    /**
     * Index 0 adds the Weibo channel parameter; any other index adds the Tencent one.
     */
    private String buildShareMessage(int channelIndex) {
        String docUrl = ShareTextBuilder.getArticleUrl(news.docId);
        String payload = null;
        if (channelIndex == 0)
            payload = docUrl + "?" + ShareTextBuilder.getChannelParam(ShareChannel.WEIBO);
        else
            payload = docUrl + "?" + ShareTextBuilder.getChannelParam(ShareChannel.TENCENT);
        return getString(R.string.share_thumb_up_message, news.title, payload);
    }

    public void setCommentList(CommentRecyclerView commentList) {
        this.commentList = commentList;
    }

    /**
     * Does nothing when news is null. User type 0 is sent as a guest, and the hint and reply id
     * are added only when set.
     */
    public void openAddComment(String refId) {
        if (news != null) {
            Analytics.logEvent(this, "clickCommIcon", actionSrc);
            if (!nightMode2) {
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }
            }
            Intent intent = new Intent(this, AddCommentActivity.class);
            intent.putExtra("docid", news.docId);
            intent.putExtra("actionSrc", actionSrc);
            intent.putExtra("isGuest", AppState.getInstance().getUserInfo().type == 0);
            intent.putExtra("news", news);
            intent.putExtra("web_requestId", refId);
            if (replyHint != null) {
                intent.putExtra("hint", replyHint);
            }
            if (replyTarget != null) {
                intent.putExtra("replyId", replyTarget.id);
            }
            startActivityForResult(intent, 111);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);
        }
    }

    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    public View.OnClickListener getShareClickListener() {
        return shareClickListener;
    }

    public void onShareClicked(View v) {
        if (isFinishing())
            return;
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
        if (news != null) {
            ShareHelper.launchShareWithLike(this, new ShareData(news), shareWithLike, DocumentStore.hasDoc(news.docId, news.displayType));
        }
    }

    public void onWriteComment(View v) {
        onWriteComment(v, null, "");
    }

    /**
     * Sets the target and hint before openAddComment reads them; the one-argument overload clears
     * the target and sends an empty hint.
     */
    public void onWriteComment(View v, Comment replyTarget, String replyHint) {
        AppState.getInstance().getUserInfo();
        this.replyTarget = replyTarget;
        this.replyHint = replyHint;
        openAddComment(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a login request the composer is reopened only when the user is still not logged
        // in.
        if (requestCode == 113) {
            if (!AppState.getInstance().getUserInfo().isLoggedIn())
                openAddComment(null);
            return;
        }
        if (requestCode == 1001) {
            boolean accountChanged = false;
            if (data != null) {
                accountChanged = data.getBooleanExtra("accountChanged", false);
            }
            if (accountChanged && pendingCommentId != null) {
                CommentLikeUploader uploader = new CommentLikeUploader(null);
                uploader.setCommentId(pendingCommentId);
                addListener(uploader);
                uploader.dispatch();
            }
            if (PrefUtil.getBoolean("thumb_up_comment_share", false)) {
                onThumbUpShared();
            }
            return;
        }
        // The parent is always the top-level comment, so replies stay one level deep: replying to
        // reply R under comment C gives parent C and replyTo R. Once the parent has more than 3
        // replies, its detail screen is opened.
        if (requestCode == 111 && data != null) {
            final Comment comment = (Comment) data.getSerializableExtra("comment");
            if (comment != null) {
                comment.posted = true;
                if (replyTarget != null) {
                    comment.replyTo = replyTarget;
                    if (replyTarget.parent == null) {
                        comment.parent = replyTarget;
                    } else {
                        comment.parent = replyTarget.parent;
                    }

                    if (comment.parent.replies == null) {
                        comment.parent.replies = new ArrayList<>();
                    }

                    ArrayList<Comment> replies = comment.parent.replies;
                    replies.add(comment);
                    if (replies != null && replies.size() > 3) {
                        CommentDetailActivity.startWithComment(this, comment.parent, news);
                    }
                } else {
                    // Requires commentList to have been set through setCommentList. Top-level
                    // posts go first under the new-comments divider, then the list is refreshed.
                    commentList.adapter.insertNewComment(comment);
                }
                // Both branches depend on commentList having been set through setCommentList.
                commentList.adapter.refresh();
            }
            replyTarget = null;
            Analytics.logEvent(this, "sentReply");
            // Runs whenever data is non-null, even without a returned comment, and needs news to
            // be non-null.
            EventBusManager.getInstance().post(new ListUpdateEvent(docId, news.commentCount));
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Smart-bar devices get the action bar feature and the useWindowFeature flag; all other
        // devices get no title bar.
        if (StatusBarUtil.hasSmartBar()) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            useWindowFeature = true;
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        nightMode2 = HipuApplication.getInstance().nightMode;
    }
}
