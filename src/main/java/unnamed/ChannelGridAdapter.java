/*
 * Grid adapter showing at most the first eight channels of a list. Each cell shows the channel
 * name, or the channel image when the channel is selected. The list is kept by reference, so the
 * cells reflect its contents each time they are drawn.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

import java.util.List;

public class ChannelGridAdapter extends BaseAdapter {
	private List<Channel> items;
	private Context context;
	private int itemBackground;

	public ChannelGridAdapter(Context context, List<Channel> items,
			int itemBackground) {
		super();
		this.items = items;
		this.context = context;
		this.itemBackground = itemBackground;
	}

	public Channel getChannel(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// Caps the grid at eight cells; with a list of 12, only channels 0 to 7 are ever rendered.
		return items.size() > 8 ? 8 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Night mode is checked only when a cell is inflated; recycled views keep the layout they
		// were created with.
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (HipuApplication.getInstance().nightMode) {
				convertView = inflater.inflate(
						R.layout.role_channel_grid_item_nt, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.role_channel_grid_item,
						parent, false);
			}
		}

		Channel channel = getChannel(position);

		TextView textName = (TextView) convertView
				.findViewById(R.id.face_not_selected);
		textName.setText(channel.name);
		textName.setBackgroundResource(itemBackground);

		YdNetworkImageView itemImage = (YdNetworkImageView) convertView
				.findViewById(R.id.face_selected);
		itemImage.setImageUrl(channel.image, 3, false);
		itemImage.setShouldFadeIn(false);

		// Selection swaps visibility between the image and the name label; INVISIBLE rather than
		// GONE keeps each view's space in the cell.
		if (channel.selected) {
			itemImage.setVisibility(View.VISIBLE);
			textName.setVisibility(View.INVISIBLE);
		} else {
			itemImage.setVisibility(View.INVISIBLE);
			textName.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
