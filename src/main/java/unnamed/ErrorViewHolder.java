package unnamed;

import android.view.View;

/**
 * "Loading failed" row of the comment list: a tap fetches again.
 */
public class ErrorViewHolder extends ViewHolder implements View.OnClickListener {
    private CommentAdapter adapter;

    public ErrorViewHolder(View view) {
        super(view);
        // The whole row is the tap target.
        view.setOnClickListener(this);
    }

    /**
     * Until this is set, taps do nothing.
     */
    public void setActionListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.fetchComments();
        }
    }
}
