/*
 * List adapter that draws one row for each entry in activity.channels. A row shows the name and a
 * checked or unchecked box, plus a progress bar and percentage once progress is above 0. Rows are
 * inflated from a night or day layout and reused through convertView. The check box carries the
 * row position as its tag and uses the activity's shared clickListener, so one listener can find
 * the channel by position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class OfflineChannelAdapter extends BaseAdapter {
	final OfflineDownloadActivity activity;

	public OfflineChannelAdapter(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.channels.size();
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
		// The night-mode layout is chosen only when a row is inflated, so reused rows keep the
		// layout they were created with.
		if (convertView == null) {
			final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			if (HipuApplication.getInstance().nightMode) {
				convertView = layoutInflater.inflate(R.layout.offline_channel_item_night, parent, false);
			} else {
				convertView = layoutInflater.inflate(R.layout.offline_channel_item, parent, false);
			}
		}

		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
		ImageView chooseImg = (ImageView) convertView.findViewById(R.id.btnChoose);
		TextView txtProgress = (TextView) convertView.findViewById(R.id.txtProgress);
		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);

		OfflineChannel channel = activity.channels.get(position);

		txtTitle.setText(channel.name);
		
		if (channel.selected) {
			chooseImg.setImageResource(R.drawable.checked);
		} else {
			chooseImg.setImageResource(R.drawable.check);
		}

		// Zero or negative progress clears the text and hides the bar. INVISIBLE rather than GONE
		// keeps the row's layout size.
		if (channel.progress > 0) {
			txtProgress.setText(String.valueOf(channel.progress) + "%");
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(channel.progress);
		} else {
			txtProgress.setText("");
			progressBar.setVisibility(View.INVISIBLE);
		}

		chooseImg.setTag(position);
		chooseImg.setOnClickListener(activity.clickListener);

		convertView.setTag(position);
		
		return convertView;
	}

}
