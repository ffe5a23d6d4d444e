/*
 * When the favorite list reports changed items, sets the edit button's label back to the edit
 * text, but only while the list fragment still has items.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.FavoriteSearchActivity;

public class FavoriteSearchEditListener implements ItemsChangedListener {

    final FavoriteSearchActivity activity;

    public FavoriteSearchEditListener(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsChanged() {
        // An empty list leaves the button text unchanged.
        if (!FavoriteSearchActivity.getListFragment(activity).isEmpty())
        {
            FavoriteSearchActivity.getEditButton(activity).setText(activity.getString(R.string.edit_channel));
        }
    }
}
