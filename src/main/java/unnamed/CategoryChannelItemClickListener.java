/*
 * Reacts to a tap in the category list by making the tapped row the activity's selected category
 * and redrawing both category and channel lists. The tapped category is read from the row tag set
 * by the category adapter. When the activity has no channels loaded yet, it shows the empty view,
 * hides the channel list and starts a fetch for the category's id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.child.ui.search.CategoryChannelListActivity;

public class CategoryChannelItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryChannelListActivity activity;

    public CategoryChannelItemClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        CategoryChannel channel = (CategoryChannel)view.getTag();
        if (channel != null) {
            // Tapping the row that is already selected does nothing, so no redraw or fetch is
            // repeated.
            if (position != CategoryChannelListActivity.getSelectedPosition(activity)) {
                CategoryChannelListActivity.setSelectedPosition(activity, position);
                CategoryChannelListActivity.setSelectedChannelId(activity, channel.id);
                CategoryChannelListActivity.setSelectedCategory(activity, channel.category);
                activity.categoryAdapter.notifyDataSetChanged();
                // A null or empty channel list triggers a fetch, which leaves the empty view
                // showing until channels arrive.
                if (CategoryChannelListActivity.getChannels(activity) == null ||
                        CategoryChannelListActivity.getChannels(activity).size() < 1) {
                    CategoryChannelListActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                    CategoryChannelListActivity.getChannelListView(activity).setVisibility(View.INVISIBLE);
                    CategoryChannelListActivity.fetchChannels(activity, channel.id);
                }

                activity.channelAdapter.notifyDataSetChanged();
            }
        }
    }
}
