/*
 * Adapter over the search activity's recent searches list, which it reads through a static
 * accessor on each call and does not copy. Each row shows the channel name, an optional count and
 * a type icon, is tagged with its Channel and sends clicks to the activity's hint item click
 * listener. It also writes the row position into each Channel's version field, which the item
 * click listener reports as the click position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.search.SearchChannelActivity;

public class SearchChannelAdapter extends BaseAdapter {

    final SearchChannelActivity activity;

    public SearchChannelAdapter(SearchChannelActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        // The list must be non-null here; unlike the category adapter there is no null guard.
        return SearchChannelActivity.getRecentSearches(activity).size();
    }

    public Object getItem(int position) {
        return SearchChannelActivity.getRecentSearches(activity).get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Day or night layout is chosen only when a row is inflated, so recycled rows keep the
        // layout they were created with.
        if (convertView == null) {
            if(SearchChannelActivity.isNightMode(activity)){
                convertView = inflater.inflate(R.layout.search_hint_list_item_night, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.search_hint_list_item, parent, false);
            }
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView bookCount = (TextView) convertView.findViewById(R.id.txtCount);
        Channel item = (Channel) getItem(position);

        if (item != null) {
            // The version field is reused to hold the row position; the item click listener logs
            // it as "pos".
            item.version = position;
            ImageView rssImg = (ImageView) convertView.findViewById(R.id.rssFlag);
            // Types "source" and "media" each get their own icon; any other or null type hides it
            // so a recycled row does not show a stale icon.
            if (item.type != null && item.type.equals("source")) {
                rssImg.setImageResource(R.drawable.right_rss_icon);
                rssImg.setVisibility(View.VISIBLE);
            } else if (item.type != null && item.type.equals("media")) {
                rssImg.setImageResource(R.drawable.explore_wemedia);
                rssImg.setVisibility(View.VISIBLE);
            }else{
                rssImg.setVisibility(View.GONE);
            }
            txtTitle.setText(item.name);
            // The count is set only when the inflated layout contains a txtCount view.
            if(bookCount != null){
                bookCount.setText(item.bookCount);
            }
            convertView.setTag(item);
            // The tag carries the Channel to the click listener, which reads it from the clicked
            // view.
            convertView.setOnClickListener(SearchChannelActivity.getHintItemClickListener(activity));
        }
        return convertView;
    }

}
