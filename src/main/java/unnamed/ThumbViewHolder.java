/*
 * Shows an article's thumb-up and thumb-down buttons with their counts and highlights the one the
 * user chose. bind loads the stored ThumbState for the article's docId from CommentLikeStore,
 * hides the top divider for hidden articles and redraws both buttons. Both buttons are tagged with
 * this holder and handled by separate click listeners. saveVote changes the state in memory and in
 * the store, and updateThumbUp and updateThumbDown then redraw from it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;

public class ThumbViewHolder extends ViewHolder {
    public ThumbState thumbState;
    public NewsItem article;
    public View thumbUpView;
    public TextView thumbUpCountView;
    public View thumbDownView;
    public TextView thumbDownCountView;
    private View topDividerView;

    public ThumbViewHolder(View view) {
        super(view);
        thumbUpView = view.findViewById(R.id.btn_thumb_up);
        thumbUpView.setOnClickListener(thumbUpListener);
        thumbUpView.setTag(this);
        thumbUpCountView = (TextView) view.findViewById(R.id.tvThumbUp);

        thumbDownView = view.findViewById(R.id.btn_thumb_down);
        thumbDownView.setOnClickListener(thumbDownListener);
        thumbDownView.setTag(this);
        thumbDownCountView = (TextView) view.findViewById(R.id.tvThumbDown);
        topDividerView = view.findViewById(R.id.topDivider);

    }

    /**
     * newsItem must be non-null, because its docId and counts are read here and in both update
     * methods.
     */
    public void bind(NewsItem newsItem) {
        article = newsItem;
        thumbState = CommentLikeStore.getThumbState(article.docId);
        if (article.isHidden()) {
            topDividerView.setVisibility(View.GONE);
        } else {
            topDividerView.setVisibility(View.VISIBLE);
        }
        updateThumbUp();
        updateThumbDown();
    }

    /**
     * Writes under the given id rather than article.docId, and does not redraw the buttons.
     */
    public void saveVote(String id, ThumbState newState) {
        thumbState = newState;
        CommentLikeStore.setThumbState(id, thumbState);
    }

    public void updateThumbUp() {
        // The icon is highlighted only for THUMB_UP. A count of zero or less shows blank text,
        // while 12 shows "12".
        if (thumbState == ThumbState.THUMB_UP) {
            thumbUpCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_top_icon_h, 0, 0, 0);
        } else {
            thumbUpCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_top_icon, 0, 0, 0);
        }
        if (article.thumbUpCount > 0) {
            thumbUpCountView.setText(String.valueOf(article.thumbUpCount));
        } else {
            thumbUpCountView.setText("");
        }
    }

    public void updateThumbDown() {
        // Mirrors updateThumbUp, highlighting only for THUMB_DOWN and blanking counts of zero or
        // less.
        if (thumbState == ThumbState.THUMB_DOWN) {
            thumbDownCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_down_icon_h, 0, 0, 0);
        } else {
            thumbDownCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_down_icon, 0, 0, 0);
        }
        if (article.thumbDownCount > 0) {
            thumbDownCountView.setText(String.valueOf(article.thumbDownCount));
        } else {
            thumbDownCountView.setText("");
        }
    }

    /**
     * Created before the constructor body runs, so both listeners are non-null when they are
     * attached.
     */
    private View.OnClickListener thumbUpListener = new ThumbUpClickListener(this);
    private View.OnClickListener thumbDownListener = new ThumbDownClickListener(this);

}
