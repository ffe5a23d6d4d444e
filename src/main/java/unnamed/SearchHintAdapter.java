/*
 * List adapter for channel search results. It reads items live from the search activity's result
 * list, so the count and items follow its current contents, and item ids are just positions. Each
 * row gets a type icon, the name, an optional count and the add icon. The row carries its channel
 * as tag for the activity's click listener, which reads it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.SearchChannelForGroupActivity;

public class SearchHintAdapter extends BaseAdapter {

	final SearchChannelForGroupActivity activity;
	
	public SearchHintAdapter(SearchChannelForGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return SearchChannelForGroupActivity.getResultList(activity).size();
	}

	@Override
	public Object getItem(int pos) {
		return SearchChannelForGroupActivity.getResultList(activity).get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		LayoutInflater layoutinflater;
		layoutinflater = LayoutInflater.from(viewgroup.getContext());
		View view1 = view;
		// A recycled row is reused as-is, so it keeps the day or night layout it was first
		// inflated with.
		if (view == null) {
			if (SearchChannelForGroupActivity.isNightMode(activity)) {
				view1 = layoutinflater.inflate(R.layout.search_hint_list_item_night, viewgroup, false);
			} else {
				view1 = layoutinflater.inflate(R.layout.search_hint_list_item, viewgroup, false);
			}
		}
		TextView textviewtitle = (TextView) view1.findViewById(R.id.txtTitle);
		TextView textViewcount = (TextView) view1.findViewById(R.id.txtCount);
		Channel channel = (Channel) getItem(pos);
		// A null item leaves a recycled row's old content, tag and listener in place.
		if (channel != null) {
			ImageView img = (ImageView) view1.findViewById(R.id.rssFlag);
			// "source" shows the RSS icon and "media" the we-media icon; any other or null type
			// hides the icon.
			if (channel.type != null && channel.type.equals("source")) {
				img.setImageResource(R.drawable.right_rss_icon);
				img.setVisibility(View.VISIBLE);
			} else if (channel.type != null && channel.type.equals("media")) {
				img.setImageResource(R.drawable.explore_wemedia);
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}
			textviewtitle.setText(channel.name);
			// txtCount is null-checked because the inflated row layout may not contain it.
			if (textViewcount != null) {
				textViewcount.setText(channel.bookCount);
			}
			ImageView imv_search_icon = (ImageView) view1.findViewById(R.id.imv_search_icon);
			imv_search_icon.setImageResource(R.drawable.explore_add_icon);
			view1.setTag(channel);
			view1.setOnClickListener(SearchChannelForGroupActivity.getItemClickListener(activity));
		}
		return view1;
	}
}
