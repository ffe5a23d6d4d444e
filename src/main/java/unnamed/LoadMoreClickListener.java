package unnamed;

import android.view.View;

/**
 * The "more replies" row: shows its progress and loads the next page.
 */
public class LoadMoreClickListener implements View.OnClickListener {
    final LoadMoreViewHolder holder;
    final CommentDetailAdapter adapter;

    public LoadMoreClickListener(LoadMoreViewHolder holder, CommentDetailAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.moreButton.setVisibility(View.GONE);
        adapter.loadMore();
    }
}
