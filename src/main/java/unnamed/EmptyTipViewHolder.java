/*
 * Placeholder row whose emptyTip view asks the adapter to fetch comments when tapped.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;

public class EmptyTipViewHolder extends ViewHolder implements View.OnClickListener {
    public EmptyTipViewHolder(View view) {
        super(view);

        view.findViewById(R.id.emptyTip).setOnClickListener(this);
    }

    /**
     * Must be called before the first tap, because onClick dereferences actionListener without a
     * null check.
     */
    public void setActionListener(CommentAdapter listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        actionListener.fetchComments();
    }

    public CommentAdapter actionListener;
}
