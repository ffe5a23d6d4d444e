/*
 * Opens the channel list for an explore category when its card is tapped. It passes the category
 * id as the "categoryId" extra and logs the tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.explore.card.ExploreCardCategoryItem;
import com.wellatro.child.ui.search.CategoryChannelListActivity;

public class CategoryClickListener implements View.OnClickListener {

    final ExploreCardCategoryItem item;

    public CategoryClickListener(ExploreCardCategoryItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A card with no category bound ignores taps.
        if (null != item.category) {
            Intent i = new Intent(item.getContext(), CategoryChannelListActivity.class);
            i.putExtra("categoryId", item.category.id);
            item.getContext().startActivity(i);
            Analytics.logEvent(item.getContext(), "CategoryChannelList", "exploreV3");
        }
    }
}
