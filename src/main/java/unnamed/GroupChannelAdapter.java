/*
 * Lists the channels a user can choose for one group. Subscribed plain channels and the group's
 * current members come first, then server-recommended channels that are not subscribed; each
 * section is led by a header entry tagged "fake". The constructor builds the local section from
 * copies and starts the recommendation request, whose result RecommendLoadListener passes to
 * onRecommendLoaded. selectedChannels and each entry's selected flag track choices made through
 * toggle and select. getView draws headers as plain TextViews and other rows with a check image.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupChannelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Rows in display order, headers included; getItem, getItemViewType and getView index into it
     * directly.
     */
    private List<Channel>  items;
    /*
     * 已选择的栏目
     */
    private List<Channel>  selectedChannels;
    /*
     * 服务器推荐的、尚未订阅的栏目
     */
    private List<Channel>  recommendList;
    /**
     * Channels added through select, counted by getPendingCount and removed again by toggle.
     */
    private List<Channel>  pendingSelections = new ArrayList<>();

    /**
     * type is compared with channel ids to find the group being edited. Groups and picture or
     * url_channel entries are left out of the list, but the members of the matching group are
     * copied, marked selected and placed after the plain channels. Example: subscribed [news,
     * sports, group g5{a,b}, picture p] with type g5 gives [header, news, sports, a, b].
     */
    public GroupChannelAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        LinkedList<Channel> subscribedChannels = AppState.getInstance().getChannelManager().getSubscribedChannels();
        items = new ArrayList<>(subscribedChannels.size());
        selectedChannels = new ArrayList<>();
        /*
         * 普通栏目加入列表；
         * id等于type的组，其子栏目作为已选择的栏目
         */
        for (Channel channel : subscribedChannels) {
            if (channel instanceof ChannelGroup || "picture".equals(channel.type) || "url_channel".equals(channel.type)) {
                if (channel.id.equals(type)) {
                    ChannelGroup group = (ChannelGroup) channel;
                    // 这个组里的栏目
                    List<Channel> subset = group.channels;
                    if (subset != null) {
                        for (Channel subChannel : subset) {
                            // Copies are used so that toggling selected here leaves the manager's
                            // channel objects as they are.
                            Channel result = new Channel();
                            result.id = subChannel.id;
                            result.name = subChannel.name;
                            result.type = subChannel.type;
                            result.selected = true;
                            selectedChannels.add(result);
                        }
                    }
                }
            } else {
                Channel result = new Channel();
                result.id = channel.id;
                result.name = channel.name;
                result.type = channel.type;
                result.selected = false;
                items.add(result);
            }
        }
        if (!selectedChannels.isEmpty()) {
            items.addAll(selectedChannels);
        }
        // The header is added only when at least one row exists, so an empty local section shows
        // no title.
        if (!items.isEmpty()) {
            Channel header = new Channel();
            header.tag = "fake";
            header.name = context.getString(R.string.select_from_booked_channel);
            items.add(0, header);
        }
        loadRecommended(type);
    }

    /**
     * Asks for the channels of this group id with a limit of 100; the result arrives through
     * RecommendLoadListener.
     */
    private void loadRecommended(String type) {
        ChannelListRequest request = new ChannelListRequest(new RecommendLoadListener(this), 0, "group", type);
        request.setLimit(100);
        request.dispatch();
    }

    /**
     * Drops recommendations that are already subscribed. If any remain, a header and those
     * channels are appended to items, and the same list, header included, becomes recommendList. A
     * failed request or an empty result leaves the adapter unchanged.
     */
    void onRecommendLoaded(ChannelListRequest request) {
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            List<Channel> bElements = request.getChannels();
            if (bElements != null && bElements.isEmpty() == false) {
                List<Channel> copy = new ArrayList<>();
                ChannelManager repo = AppState.getInstance().getChannelManager();
                /*
                 * 过滤已经订阅了的栏目
                 */
                for (Channel bElement : bElements) {
                    if (!repo.isSubscribed(bElement)) {
                        bElement.selected = false;
                        copy.add(bElement);
                    }
                }
                if (!copy.isEmpty()) {
                    Channel header = new Channel();
                    header.tag = "fake";
                    header.name = inflater.getContext().getString(R.string.select_from_recommend_channel);
                    copy.add(0, header);
                    items.addAll(copy);
                    notifyDataSetChanged();
                    recommendList = copy;
                }
            }
        }
    }

    public int getPendingCount() {
        return pendingSelections.size();
    }

    public Channel getChannel(int position) {
        return items.get(position);
    }

    /**
     * 在两个栏目组中 选择哪个，不选择哪个
     */
    public void toggle(Channel channel) {
        // Headers are ignored. A channel in items flips its selected flag, and selectedChannels
        // gains or loses it to match. A channel absent from items but present in selectedChannels,
        // as select can add, is dropped from both selectedChannels and pendingSelections. Lookups
        // rely on Channel equality.
        if (!"fake".equals(channel.tag)) {
            if (items.contains(channel)) {
                if (channel.selected) {
                    selectedChannels.remove(channel);
                } else {
                    selectedChannels.add(channel);
                }
                channel.selected = !channel.selected;
            } else if (selectedChannels.contains(channel)) {
                selectedChannels.remove(channel);
                pendingSelections.remove(channel);
            }
        }
    }

    public List<Channel> getSelectedChannels() {
        return selectedChannels;
    }

    /**
     * Adds a channel only once by Channel equality; additions made here also count in
     * getPendingCount. The selected flag is not changed.
     */
    public void select(Channel channel) {
        if (!selectedChannels.contains(channel)) {
            selectedChannels.add(channel);
            pendingSelections.add(channel);
        }
    }

    public int getRecommendSelectedCount() {
        if (recommendList != null) {
            int count = 0;
            for (Channel channel : recommendList) {
                if (channel.selected) {
                    ++count;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Counts entries of selectedChannels that ChannelManager reports as subscribed, going by
     * isSubscribed for each entry.
     */
    public int getBookedCount() {
        ChannelManager repo = AppState.getInstance().getChannelManager();
        int count = 0;
        for (Channel channel : selectedChannels) {
            if (repo.isSubscribed(channel)) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when recommendations are inserted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for header entries and 0 for channel rows, matching getViewTypeCount's 2.
        Channel channel = getChannel(position);
        if ("fake".equals(channel.tag)) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Channel channel = getChannel(position);
        if (type == 0) {  // Normal item.
            if (convertView == null) {
                if (HipuApplication.getInstance().nightMode) {
                    convertView = inflater.inflate(R.layout.channel_group_item_nt, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.channel_group_item, parent, false);
                }
            }
            final TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
            final ImageView selectable = (ImageView) convertView.findViewById(R.id.btnChoose);
            title.setText(channel.name);
            // 设置不同的状态的选择图标
            if (channel.selected) {
                selectable.setImageResource(R.drawable.group_icon_select);
            } else {
                selectable.setImageResource(R.drawable.group_blank);
            }
        } else if (type == 1) {  // Fake item
            if (convertView == null) {
                convertView = new TextView(inflater.getContext());
                // The header is built in code: 33dp high with 20dp left padding, converted with
                // display density; for example, density 2.0 gives 66px and 40px. Its text is set
                // after this block, so recycled headers show the current title.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
                float density = HipuApplication.getInstance().getDisplayMetrics().density;
                layoutParams.height = (int) (33 * density);
                convertView.setLayoutParams(layoutParams);
                convertView.setPadding((int) (20 * density), 0, 0, 0);
                if (HipuApplication.getInstance().nightMode) {
                    convertView.setBackgroundResource(R.color.navi_bar_bg_nt);
                    ((TextView) convertView).setTextColor(inflater.getContext().getResources().getColor(R.color.content_other_text_nt));
                } else {
                    convertView.setBackgroundResource(R.color.navi_bar_bg);
                    ((TextView) convertView).setTextColor(inflater.getContext().getResources().getColor(R.color.content_other_text));
                }
                ((TextView) convertView).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ((TextView) convertView).setText(channel.name);
        }
        return convertView;
    }

}
