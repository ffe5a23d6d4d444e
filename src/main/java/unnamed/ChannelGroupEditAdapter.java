/*
 * Shows one group's channels above a divider row, with the other subscribed non-group channels
 * below it, and moves a channel across the divider when it is tapped. Indices below
 * group.channels.size() are members, that exact index is the divider placeholder, and later
 * indices map into otherChannels after subtracting the member count plus one. The constructor
 * takes a snapshot of the members so saveChanges can later tell whether membership differs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.navibar.ChannelGroupEditActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class ChannelGroupEditAdapter extends BaseAdapter {
	final ChannelGroupEditActivity activity;

	private LayoutInflater inflater;
	private ChannelGroup group;
	private ArrayList<Channel> originalChannels;
	private LinkedList<Channel> otherChannels;
	/**
	 * Sentinel for the divider row; getView compares it by identity.
	 */
	private Channel placeholder = new Channel();

	public ChannelGroupEditAdapter(ChannelGroupEditActivity activity, Context context, ChannelGroup group) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.group = group;
		// The check runs after the assignment but before any list work, so a null group throws
		// before anything is built.
		if (this.group == null) {
			throw new IllegalArgumentException("ChannelGroup cannot be null.");
		}

		// A null member list is replaced by an empty list on the group object itself.
		if (this.group.channels == null) {
			this.group.channels = new ArrayList<Channel>();
		}
		originalChannels = new ArrayList<Channel>(group.channels.size());
		originalChannels.addAll(group.channels);

		LinkedList<Channel> allChannels = AppState.getInstance()
				.getChannelManager().getSubscribedChannels();
		otherChannels = new LinkedList<Channel>();
		// Every subscribed channel that is not a ChannelGroup is kept; members of this group are
		// not filtered out here.
		for (Channel channel : allChannels) {
			if (!(channel instanceof ChannelGroup)) {
				otherChannels.add(channel);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public ChannelGroup getGroup() {
		return group;
	}

	/**
	 * Example: with 3 members and 5 others, positions 0-2 are members, 3 is the placeholder, and
	 * 4-8 map to otherChannels 0-4.
	 */
	public Channel getChannel(int position) {
		if (position < group.channels.size()) {
			return group.channels.get(position);
		} else if (position == group.channels.size()) {
			return placeholder;
		} else {
			return otherChannels.get(position - 1 - group.channels.size());
		}
	}

	/**
	 * With equal sizes, the group counts as changed if any current member is missing from the
	 * snapshot. Only this branch logs the editGroup event, with chnCount set to that number of
	 * members. When the sizes differ it returns true without logging. nameChange only feeds the
	 * log.
	 */
	public boolean saveChanges(boolean nameChange) {
		boolean changed = true;
		if (group.channels.size() != originalChannels.size()) {
			changed = true;
		} else {
			HashSet<Channel> set = new HashSet<Channel>();
			set.addAll(group.channels);
			set.removeAll(originalChannels);
			changed = set.size() > 0;
			// 埋点记录频道编辑
			/*
			 * 参数nameChange表示修改名称，chnCount为所添加的频道数
			 */
			ContentValues pv = new ContentValues();
			pv.put("nameChanged", nameChange ? "1" : "0");
			pv.put("chnCount", String.valueOf(set.size()));
			Analytics.logEvent(this.activity.getBaseContext(), "editGroup",
					"editGroup", pv);
		}
		return changed;
	}

	/**
	 * A tapped member goes to the head of otherChannels, and a tapped other channel is appended to
	 * the group. Example: with 3 members, position 5 removes otherChannels index 1 and adds it as
	 * the fourth member. The caller must notify the change.
	 */
	public void moveChannel(int position) {
		ChannelGroupEditActivity.callHideKeyboard(activity);
		ArrayList<Channel> mygroup = group.channels;
		if (position < mygroup.size()) {
			Channel c = mygroup.remove(position);
			otherChannels.add(0, c);
		} else if (position == mygroup.size()) {
			// divider row: nothing to move
		} else {
			Channel c = otherChannels.remove(position - 1 - mygroup.size());
			mygroup.add(mygroup.size(), c);
		}
	}

	@Override
	public int getCount() {
		// The extra one is the divider row.
		return otherChannels.size() + group.channels.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The divider has its own view type so it is never handed a recycled channel row;
		// getViewTypeCount returns 2 to match.
		if (position == group.channels.size()) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ChannelGroupViewHolder holder = null;
		View view = null;
		Channel channel = getChannel(position);

		if (convertView == null) {
			// Divider views carry no holder and need no binding, so they are returned at once.
			if (channel == placeholder) {
				if (ChannelGroupEditActivity.isNightMode(activity)) {
					view = inflater.inflate(
							R.layout.channel_group_item_divider_nt, root,
							false);
				} else {
					view = inflater.inflate(R.layout.channel_group_item_divider,
							root, false);
				}
				return view;
			} else {
				if (ChannelGroupEditActivity.isNightMode(activity)) {
					view = inflater.inflate(R.layout.channel_group_item_nt, root,
							false);
				} else {
					view = inflater.inflate(R.layout.channel_group_item, root,
							false);
				}

				holder = new ChannelGroupViewHolder();
				holder.title = (TextView) view.findViewById(R.id.txtTitle);
				holder.icon = (ImageView) view.findViewById(R.id.btnChoose);
				view.setTag(holder);
			}
		} else {
			// Recycled views come from the same view type, so a non-divider position always gets a
			// view that has a holder.
			holder = (ChannelGroupViewHolder) convertView.getTag();
			view = convertView;
		}

		if (channel != placeholder) {
			// Members show a delete icon, other channels an add icon.
			if (position < group.channels.size()) {
				holder.icon.setImageResource(R.drawable.group_icon_delete);
			} else {
				holder.icon.setImageResource(R.drawable.group_icon_add);
			}
			holder.title.setText(channel.name);
		}
		return view;
	}
}
