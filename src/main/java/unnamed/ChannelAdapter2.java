/*
 * Shows channels in a list, with a search entry always placed after them. setChannels copies the
 * given channels and appends one shared search Channel, built in the constructor from the
 * menu_search string. getItemViewType tells the two kinds of row apart by that tag. getView
 * inflates a channel row (day or night layout) for view type 0, and builds a plain TextView with a
 * search icon for view type 1.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter2 extends BaseAdapter {
	private Context context;
	private List<Channel> channels;
	private LayoutInflater inflater;
	/**
	 * Built once and re-appended by every setChannels call. Its tag equals its name, and that tag
	 * is what getItemViewType matches on.
	 */
	private Channel searchItem;

	public ChannelAdapter2(Context context) {
		this.context = context;
		
		inflater = LayoutInflater.from(context);
		channels = new ArrayList<Channel>();
		searchItem = new Channel();
		searchItem.name = context.getString(R.string.menu_search);
		searchItem.tag = searchItem.name;
	}
	
	public Channel getChannel(int position){
		return channels.get(position);
	}
	
	// the search entry is always appended after the given channels
	public void setChannels(List <Channel> chs){
		channels.clear();
		channels.addAll(chs);
		this.channels.add(searchItem);
	}
	
	public int getCount() {
		// Includes the search item, so after setChannels the count is always at least one.
		return this.channels.size();
	}

	public Object getItem(int position) {
		return getChannel(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		// Type 0 is a normal channel row and type 1 is the search row. ListView recycles
		// convertView only within the same type, which lets getView cast a recycled view safely.
		return 2;
	}

	public int getItemViewType(int position) {
		Channel ch = getChannel(position);
		// Any channel whose tag equals the localized search label is drawn as the search row. This
		// includes the appended searchItem.
		return context.getString(R.string.menu_search).equals(ch.tag)?1:0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel ch = getChannel(position);
		int type = getItemViewType(position);
		if (type == 0) {
			// The layout is chosen only when a view is first created. A recycled row keeps the day
			// or night layout it was inflated with.
			if (convertView == null) {
				if (HipuApplication.getInstance().nightMode){
					convertView = inflater.inflate(
							R.layout.channel_item_nt, parent, false);
				}else{
					convertView = inflater.inflate(
							R.layout.channel_item, parent, false);
				}
			}
			// The close button from the shared item layout is always hidden in this list.
			convertView.findViewById(R.id.closeBtn).setVisibility(View.GONE);
			TextView textView = (TextView) (convertView
					.findViewById(R.id.channelName));
			textView.setText(ch.name);
			// Longer names get a smaller font. For example, a 7-character name is set to 12sp and
			// a 6-character name to 14sp.
			if (ch.name.length() > 6) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}else if (type == 1){
			float density = HipuApplication.getInstance().getDisplayMetrics().density;
			if (convertView == null) {
				convertView = new TextView(inflater.getContext());
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, 0);
				// A height of 30dp converted to pixels. At density 2.0 this gives 60px. The height
				// passed to the constructor is 0 and is replaced here.
				params.height = (int) (30 * density);
				((TextView) convertView)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				((TextView) convertView).setTextColor(inflater.getContext(). getResources().getColor(
						R.color.content_text));
				convertView.setLayoutParams(params);

				// The two leading spaces give the ImageSpan a character to replace. The span
				// covers index 0 only, so the second space separates the icon from the label.
				SpannableString ss = new SpannableString(
						"  "+ inflater.getContext(). getString(R.string.search_channel));
				ss.setSpan(new ImageSpan(parent.getContext(),
						R.drawable.group_search, ImageSpan.ALIGN_BASELINE), 0,
						1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView) convertView).setText(ss);
			}
			// At position 0 the search row is the only row (the channel list was empty), so it is
			// left-aligned with a 15dp inset. Otherwise it is centred.
			if (position == 0) {
				((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) convertView).setPadding((int) (15 * density), 0, 0,
						(int) (2 * density));
			} else {
				((TextView) convertView).setGravity(Gravity.CENTER);
				((TextView) convertView).setPadding(0, 0, 0,
						(int) (2 * density));
			}
		}
		return convertView;
	}

	
}
