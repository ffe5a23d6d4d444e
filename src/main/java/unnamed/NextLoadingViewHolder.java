package unnamed;

import android.view.View;

/**
 * The last row of a comment page: showing it fetches the next page.
 */
public class NextLoadingViewHolder extends ViewHolder {
    public NextLoadingViewHolder(View view) {
        super(view);
    }

    public void bind(CommentAdapter adapter) {
        // Every bind of this row asks for the next page; showing the row is the trigger.
        adapter.fetchComments();
    }
}
