/*
 * Row with a single button that asks the adapter to expand the hot comments when tapped.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

public class MoreHotCommentViewHolder extends ViewHolder implements View.OnClickListener {
    public MoreHotCommentViewHolder(View view) {
        super(view);

        moreButton = view.findViewById(R.id.more_hot_comment);
        moreButton.setOnClickListener(this);
    }

    /**
     * Must be called before the first tap, because onClick uses actionListener without a null
     * check.
     */
    public void setActionListener(CommentAdapter listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        actionListener.expandHotComments();
    }

    public View moreButton;

    public CommentAdapter actionListener;
}
