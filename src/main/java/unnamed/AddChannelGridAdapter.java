/*
 * Feeds the add-channel guide grid, where each list row is either a title image or a strip of
 * three channel cells. Rows 0, 4 and 8 are titles; every other row maps to three consecutive
 * entries of the activity's channelList. Each entry's selected flag drives a mask overlay, and
 * ChannelToggleListener flips it on click. Cell size is computed once in the constructor from the
 * activity's display metrics.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.guide.UserGuideAddChannelActivity;

public class AddChannelGridAdapter extends BaseAdapter {

	final UserGuideAddChannelActivity activity;

	/**
	 * Cell size in pixels, applied only when sizeItems is true; the constructor rescales these
	 * defaults or replaces them.
	 */
	int itemWidth = 85;
	int itemHeight = 90;
	int columnMargin = 30;
	boolean sizeItems = false;

	public AddChannelGridAdapter(UserGuideAddChannelActivity activity) {
		super();
		this.activity = activity;
		if (HipuApplication.getInstance().isTestMode()) {
			this.sizeItems = false;
		} else {
			if (this.activity.displayMetrics.widthPixels > 480) {
				this.sizeItems = true;
				// w is the screen width in scaled units, and scale maps the 255 units left after
				// 105 units of margin onto the defaults. Example: a 1080 px screen at density 3.0
				// gives w=360, scale=(360-105)/255=1, so itemWidth=85*1*3=255 px.
				float w = this.activity.displayMetrics.widthPixels / this.activity.displayMetrics.scaledDensity;
				float scale = (w - 105) / 255;
				this.itemWidth = (int) (this.itemWidth * scale * this.activity.displayMetrics.scaledDensity);
				this.itemHeight = (int) (this.itemHeight * scale * this.activity.displayMetrics.scaledDensity);
			} else {
				this.sizeItems = true;
				this.itemWidth = 112;
				this.itemHeight = 120;
			}
		}
		// A 720 px wide screen keeps the layout's own sizes, overriding whatever either branch
		// above chose.
		if (this.activity.displayMetrics.widthPixels == 720) {
			this.sizeItems = false;
		}
	}

	/**
	 * Converts a list position to a channel-row index by skipping the title rows at 0, 4 and 8
	 * that come before it. Example: position 5 gives 3, so bindRow reads channels 9, 10 and 11.
	 */
	private int toChannelIndex(int position) {
		if (position < 5) {
			return position - 1;
		} else if (position < 9) {
			return position - 2;
		} else {
			return position - 3;
		}
	}

	/**
	 * Fills one of the three cells of a channel row, with offset 0 to 2 picking the cell. The
	 * channel is stored as the view tag so ChannelToggleListener can find it on click.
	 */
	private void bindRow(View row, int position, int offset) {
		int channelIndex = toChannelIndex(position) * 3 + offset;
		TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
		// Lower-density screens use a smaller fixed title size.
		if (this.activity.displayMetrics.scaledDensity < 2) {
			txtTitle.setTextSize(14);
		}
		YdNetworkImageView imgIcon = (YdNetworkImageView) row.findViewById(R.id.imgIcon);
		ImageView imgMask = (ImageView) row.findViewById(R.id.imgMask);

		Channel channel = activity.channelList.get(channelIndex);
		txtTitle.setText(channel.name);
		TextView bookCount = (TextView) row.findViewById(R.id.bookcount);
		bookCount.setText(channel.bookCount);
		if (!TextUtils.isEmpty(channel.image)) {
			imgIcon.setImageUrl(channel.image, 2, false);
		}
		if (channel.selected) {
			imgMask.setVisibility(View.VISIBLE);
		} else {
			imgMask.setVisibility(View.GONE);
		}

		if (sizeItems) {
			ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
			layoutParams.height = itemHeight;
			layoutParams.width = itemWidth;
			row.setLayoutParams(layoutParams);
		}

		row.setOnClickListener(new ChannelToggleListener(this));

		row.setTag(channel);
	}

	@Override
	public int getCount() {
		if(activity.channelList == null ){
			return 0;
		}
		int size = activity.channelList.size();
		// Three title rows plus one row per group of three channels. Example: 12 channels give 4
		// channel rows plus 3 titles, 7 rows in all.
		return size / 3 + 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Title rows are inflated fresh each time and never recycled. On 480 px wide screens the
		// first title gets 10 px top padding and the later ones get 40. On other widths all three
		// get 20.
		if (position == 0 || position == 4 || position == 8) {
			ImageView row = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_channel_special_row, parent, false);
			switch (position) {
				case 0:
					row.setImageResource(R.drawable.guide_recommend_title);
					if (activity.displayMetrics.widthPixels == 480) {
						row.setPadding(48, 10, 48, 10);
					} else {
						row.setPadding(48, 20, 48, 10);
					}
					break;
				case 4:
					row.setImageResource(R.drawable.guide_hotch_title);
					if (activity.displayMetrics.widthPixels == 480) {
						row.setPadding(48, 40, 48, 10);
					} else {
						row.setPadding(48, 20, 48, 10);
					}
					break;
				case 8:
					row.setImageResource(R.drawable.guide_morech_title);
					if (activity.displayMetrics.widthPixels == 480) {
						row.setPadding(48, 40, 48, 10);
					} else {
						row.setPadding(48, 20, 48, 10);
					}
					break;
			}
			return row;
		}

		// if convertView is already our type
		if (convertView == null || convertView.findViewById(R.id.item1) == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (UserGuideAddChannelActivity.isNightMode(activity)) {
				convertView = inflater.inflate(R.layout.guide_addchannel_row_night, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.guide_addchannel_row, parent, false);
			}
		}
		if (convertView == null)
			return null;

		// Screens narrower than 540 px get fixed extra padding around the row.
		if (this.activity.displayMetrics.widthPixels < 540) {
			convertView.setPadding(50, 0, 30, 15);
		}
		View item1 = convertView.findViewById(R.id.item1);
		bindRow(item1, position, 0);

		View item2 = convertView.findViewById(R.id.item2);
		bindRow(item2, position, 1);

		View item3 = convertView.findViewById(R.id.item3);
		bindRow(item3, position, 2);

		return convertView;
	}
}
