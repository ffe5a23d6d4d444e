/*
 * Backs a list of channels that can be added, shown as name-only rows. The list is filled with
 * addChannels, which also records every channel it is given in addedChannels. removeChannel takes
 * a row out and, if a queue was set with setPendingChannels, appends that queue's head so the
 * visible count stays level. Night mode is read once, when the adapter is created.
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

import java.util.ArrayList;
import java.util.LinkedList;

public class ChannelAddAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Channel> channels;
	private LinkedList<Channel> pendingChannels;
	private ArrayList<Channel> addedChannels;
	/**
	 * Read at field initialisation, so a later mode change is not seen and every row keeps the
	 * layout chosen here.
	 */
	private boolean nightMode = HipuApplication.getInstance().nightMode;

	public ChannelAddAdapter(Context context) {
		channels = new ArrayList<Channel>();
		pendingChannels = null;
		addedChannels = new ArrayList<Channel>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Example: with 15 rows shown and 5 pending, removing row 3 leaves 14, then the first pending
	 * channel is appended to make 15 again, and 4 stay pending. Without a pending channel nothing
	 * is notified, so the caller must redraw.
	 */
	public Channel removeChannel(int position) {
		Channel channel = channels.remove(position);
		if (pendingChannels != null && pendingChannels.size() > 0) {
			channels.add(pendingChannels.remove());
			notifyDataSetChanged();
		}
		return channel;
	}

	public void clear() {
		channels.clear();
	}

	public void insertChannel(int index, Channel channel) {
		channels.add(index, channel);
	}

	/**
	 * Both lists get the same channels; removing a row later does not take it out of
	 * addedChannels.
	 */
	public void addChannels(LinkedList<Channel> newChannels) {
		channels.addAll(newChannels);
		addedChannels.addAll(newChannels);
	}

	public ArrayList<Channel> getAddedChannels() {
		return addedChannels;
	}

	public void setPendingChannels(LinkedList<Channel> pendingChannels) {
		this.pendingChannels = pendingChannels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift whenever rows are removed or inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChannelViewHolder2 holder;

		// The day or night layout is chosen only when a row is inflated; recycled views keep the
		// layout they were built with.
		if (convertView == null) {
			if (nightMode)
				view = inflater.inflate(R.layout.channel_item_add_nt, parent,
						false);
			else
				view = inflater.inflate(R.layout.channel_item_add, parent,
						false);

			holder = new ChannelViewHolder2();
			holder.name = (TextView)view.findViewById(R.id.channelName);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChannelViewHolder2)convertView.getTag();
		}

		Channel channel = (Channel)getItem(position);
		if (channel != null) {
			holder.name.setText(channel.name);
		}
		return view;
	}
}
