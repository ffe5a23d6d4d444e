/*
 * Click listener that finishes the category channel activity it was built with, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.search.CategoryChannelListActivity;

public class CategoryChannelCloseListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public CategoryChannelCloseListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
