/*
 * Shows the empty-comment placeholder. The image is chosen once at construction from isNews,
 * giving news or joke artwork. Taps on the text go to an EmptyCommentClickListener that is handed
 * this holder.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.comment.HipuBasedCommentActivity;

public class EmptyCommentViewHolder extends ViewHolder {
    /**
     * Public so the click listener, which holds this holder, can reach the activity.
     */
    public HipuBasedCommentActivity _activity;

    public EmptyCommentViewHolder(View view, HipuBasedCommentActivity activity, boolean isNews) {
        super(view);
        _activity = activity;

        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtEmpty.setOnClickListener(new EmptyCommentClickListener(this));

        imgView = (ImageView) view.findViewById(R.id.imgView);
        if (isNews) {
            imgView.setImageResource(R.drawable.empty_comment);
        } else {
            imgView.setImageResource(R.drawable.empty_comment_joke);
        }
    }

    public TextView txtEmpty;
    public ImageView imgView;

}
