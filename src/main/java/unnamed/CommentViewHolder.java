/*
 * Displays one comment row with author name, relative time, text, verified badge, like count, like
 * state and avatar, plus up to three inline replies and a more button. The constructor caches the
 * child views, reads night mode once from the application and wires the caller's reply, like and
 * more listeners. Clickable views are tagged with this holder so a shared listener can find the
 * bound comment. bindComment fills everything from a comment. When showReplies is true, it
 * inflates the reply stub the first time a comment with replies arrives and reuses the inflated
 * views afterwards.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

/**
 * Viewholder for a comment and its replies.
 */
public class CommentViewHolder extends ViewHolder {
    /**
     * The comment last bound; it is only replaced when bindComment receives a non-null comment.
     */
    public Comment comment;

    public CommentViewHolder(View view, NewsItem article,
                             View.OnTouchListener replyTouchListener,
                             View.OnClickListener replyClickListener,
                             View.OnClickListener commentLikeListener,
                             View.OnClickListener commentMoreListener) {
        super(view);
        // Read once, so a later night-mode change is not reflected until a new holder is created.
        nightMode = HipuApplication.getInstance().nightMode;
        iconView = (YdNetworkImageView) view.findViewById(R.id.imgIcon);
        timeView = (TextView) view.findViewById(R.id.time);
        likeIcon = (ImageView) view.findViewById(R.id.like);
        likeCountView = (TextView) view.findViewById(R.id.likeCount);
        nameView = (TextView) view.findViewById(R.id.name);
        contentView = (TextView) view.findViewById(R.id.comment);
        moreIcon = (ImageView) view.findViewById(R.id.comment_icon);
        // The tag lets replyClickListener recover this holder from the tapped view.
        contentView.setTag(this);
        this.article = article;

        this.replyClickListener = replyClickListener;
        this.replyTouchListener = replyTouchListener;

        contentView.setOnClickListener(replyClickListener);
        contentView.setOnTouchListener(replyTouchListener);
        moreIcon.setOnClickListener(commentMoreListener);
        likeIcon.setOnClickListener(commentLikeListener);

    }

    /**
     * A null comment updates only the article, and the views keep whatever the previous bind
     * showed.
     */
    public void bindComment(Comment comment, NewsItem article) {
        this.article = article;
        if (comment != null) {
            if (comment.nickname != null) {
                // Nicknames go through TextLengthUtil.ellipsize with a limit of 20.
                String displayName = TextLengthUtil.ellipsize(comment.nickname, 20, true);
                nameView.setText(displayName);
            } else {
                // A null nickname writes a single space, which replaces any name left over from an
                // earlier bind.
                nameView.setText(" ");
            }

            // The time is formatted relative to the server time held in AppState.
            timeView.setText(TimeUtil.format(comment.time, timeView.getContext(), AppState.getInstance().serverTime));
            contentView.setText(comment.content);

            if (comment.verified) {
                if (nightMode)
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon_nt, 0);
                else
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon, 0);
            } else {
                // The badge is cleared explicitly because a reused holder may still carry the
                // previous comment's drawable.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A count of zero or less hides the label. For example, a likeCount of 1 shows "1".
            if (comment.likeCount < 1) {
                likeCountView.setVisibility(View.GONE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(String.valueOf(comment.likeCount));
            }

            iconView.setImageUrl(comment.avatarUrl, 4, true);
            iconView.setDefaultImageResId(R.drawable.weibo_icon);
            this.comment = comment;
            // The like and more listeners read this tag to reach this holder and its current
            // comment.
            likeIcon.setTag(this);
            moreIcon.setTag(this);

            // The like icon is refreshed only when an article is known, because CommentLikeStore
            // is keyed by doc id and comment id. Without an article, the icon keeps its earlier
            // image.
            if (this.article != null) {
                if (CommentLikeStore.isLiked(this.article.docId, comment.id)) {
                    if (nightMode) {
                        likeIcon.setImageResource(R.drawable.comment_top_icon_h);
                    } else {
                        likeIcon.setImageResource(R.drawable.comment_top_icon_h);
                    }
                } else {
                    if (nightMode) {
                        likeIcon.setImageResource(R.drawable.comment_top_icon);
                    } else {
                        likeIcon.setImageResource(R.drawable.comment_top_icon);
                    }
                }
            }

            // Returns before touching any reply views, so a reply container inflated earlier is
            // left as it is.
            if (!showReplies) {
                return; // no reply part.
            }

            // bind reply comments.
            if (comment.replies != null && comment.replies.size() > 0) {
                // A ViewStub inflates only once and then leaves the hierarchy, so a second
                // findViewById for the stub would return null. A null replyContainer therefore
                // marks the first inflation, and later binds reuse the cached views.
                if (replyContainer == null) {
                    View stub = ((ViewStub) itemView.findViewById(R.id.stub)).inflate();
                    replyContainer = stub;
                    replyViews = new TextView[3];
                    replyViews[0] = (TextView) stub.findViewById(R.id.tvReply1);
                    replyViews[1] = (TextView) stub.findViewById(R.id.tvReply2);
                    replyViews[2] = (TextView) stub.findViewById(R.id.tvReply3);

                    for (TextView tv : replyViews) {
                        tv.setOnClickListener(replyClickListener);
                        tv.setOnTouchListener(replyTouchListener);
                        tv.setTag(this);
                    }

                    moreReplyButton = stub.findViewById(R.id.btnMore);

                    moreReplyButton.setOnClickListener(replyClickListener);
                    moreReplyButton.setOnTouchListener(replyTouchListener);
                    moreReplyButton.setTag(this);
                }

                replyContainer.setVisibility(View.VISIBLE);

                int i;
                // At most three replies are filled. For example, two replies fill slots 0 and 1,
                // and the next loop hides slot 2.
                for (i = 0; i < comment.replies.size() && i < 3; i++) {
                    TextView tvReply = replyViews[i];
                    tvReply.setVisibility(View.VISIBLE);
                    Comment reply = comment.replies.get(i);
                    tvReply.setText(CommentTextUtil.buildReplyText(reply, comment));
                    // The reply is stored under the R.id.comment key, separate from the holder
                    // tag, so the click listener can tell which reply was tapped.
                    tvReply.setTag(R.id.comment, reply);
                }
                for (int j = i; j < 3; j++) {
                    replyViews[j].setVisibility(View.GONE);
                }

                // With more than three replies, the comment is flagged and the more button is
                // shown. For example, five replies show three rows plus the button.
                if (comment.replies.size() > 3) {
                    comment.showMoreReplies = true;
                    moreReplyButton.setVisibility(View.VISIBLE);
                } else {
                    moreReplyButton.setVisibility(View.GONE);
                    for (; i <= 2; i++) {
                        replyViews[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // The container is hidden only if an earlier bind inflated it; otherwise there is
                // nothing to hide.
                if (replyContainer != null) {
                    replyContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Set to false before binding to skip the reply section entirely.
     */
    public boolean showReplies = true;
    public YdNetworkImageView iconView;
    public TextView nameView;
    public TextView timeView;
    public TextView likeCountView;
    public ImageView likeIcon;
    public ImageView moreIcon;
    public TextView contentView;

    public View.OnClickListener replyClickListener;
    public View.OnTouchListener replyTouchListener;

    public View replyContainer;
    /**
     * Holds exactly three views once the stub is inflated, and is null before that.
     */
    public TextView[] replyViews;
    public View moreReplyButton;
    private boolean nightMode = false;
    private NewsItem article;

}
