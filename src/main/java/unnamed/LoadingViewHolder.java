package unnamed;

import android.view.View;

/**
 * A row with a spinner while a list is loading.
 */
public class LoadingViewHolder extends ViewHolder {
    public LoadingViewHolder(View view) {
        super(view);
    }

    /** The comment list's first page: fetched when none is on its way. */
    public void bind(NewsItem news, CommentAdapter adapter) {
        if (news != null && !adapter.fetching) {
            adapter.fetchComments();
        }
    }
}
