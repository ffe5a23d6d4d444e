/*
 * Backs a draggable channel grid. loadChannels rebuilds the list from ChannelManager's subscribed
 * channels, placed behind a virtual home-page entry. getView inflates one of two layouts, the
 * fixed first cell or a normal cell, each with a day and a night variant, and sets text size,
 * group icon, red dot and close button. The constructor registers the adapter with ChannelManager,
 * so onDataChanged reloads the list on every change until unregister is called. Close-button taps
 * go to one shared ChannelItemClickListener2, which reads the channel and the cell from tags that
 * getView sets. selectedChannelId drives highlighting, and getCurrentChannelId returns
 * savedChannelId while channelChanged is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelAdapter extends DragGridAdapter<Channel> implements ChannelChangeListener {

    /**
     * View type for position 0, the fixed home-page cell; every later position is TYPE_NORMAL, and
     * getViewTypeCount returns 2 to match this split.
     */
    public static int TYPE_FIXED = 0;
    public static int TYPE_NORMAL = 1;
    /**
     * A single listener instance serves every close button; the data for each cell travels in that
     * button's tags, not in the listener.
     */
    private final View.OnClickListener clickListener = new ChannelItemClickListener2(this);
    Context context;
    DynamicGridView gridView = null;
    /**
     * Read from HipuApplication only while the constructor runs, so a later night-mode switch does
     * not change the layouts or colours this adapter picks.
     */
    boolean      nightMode = false;
    /**
     * 当前选择的栏目id
     */
    String        selectedChannelId = null;
    /**
     * 为true时getCurrentChannelId返回savedChannelId
     */
    boolean       channelChanged    = false;
    /**
     * 在channelChanged为true时作为当前的栏目id返回
     */
    String        savedChannelId    = null;
    /**
     * Text colour of the selected channel; the fixed-cell styling also checks against it so that a
     * highlighted fixed cell keeps its colour.
     */
    private int               highlightColor;
    private int               normalTextColor;
    private LayoutInflater    inflater          = null;
    /**
     * 删除某个栏目的按钮的visibility
     */
    private int               closeBtnVisibility;
    ChannelActionListener sortListener = null;

    /**
     * Resolves night mode and both text colours from the grid's resources before any view is
     * built, then registers with ChannelManager; that registration stays until unregister is
     * called.
     */
    public ChannelAdapter(DynamicGridView gridView, int layoutId) {
        super(gridView.getContext(), layoutId);
        inflater = LayoutInflater.from(gridView.getContext());
        this.gridView = gridView;
        highlightColor = -1;
        normalTextColor = -1;
        closeBtnVisibility = View.INVISIBLE;
        nightMode = HipuApplication.getInstance().nightMode;
        context = this.gridView.getContext();
        highlightColor = this.gridView.getResources().getColor(R.color.mi_orange);
        nightMode = HipuApplication.getInstance().nightMode;
        if (nightMode) {
            normalTextColor = this.gridView.getResources().getColor(R.color.content_text_nt);
        } else {
            normalTextColor = this.gridView.getResources().getColor(R.color.content_text);
        }
        ChannelManager.getInstance().addListener(this);
    }

    /**
     * 更新栏目item的背景，文字颜色等
     */
    private void updateItemView(Channel channel, ChannelViewHolder2 holder, View convertView) {
        // selectedChannelId is dereferenced here, so setSelectedChannelId has to run before the
        // grid binds any view. A selected group also gets the highlighted logo, which replaces the
        // plain logo that getView set just before.
        if (selectedChannelId.equals(channel.id)) {
            holder.textView.setTextColor(highlightColor);
            if (channel instanceof ChannelGroup) {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_logo_h, 0, 0, 0);
            }
        } else {
            // Resetting to normalTextColor matters for recycled views that were highlighted while
            // bound to another channel.
            holder.textView.setTextColor(normalTextColor);
        }
        // 设置上方固定栏目的背景
        if (convertView.getId() == R.id.channel_item_fixed) {
            // Only the fixed item gets the enabled or disabled background, driven by gridView.isEditMode().
            updateFixedItemStyle(convertView, gridView.isEditMode());
        }
    }

    /**
     * 监听栏目列表更新
     */
    @Override
    public void onDataChanged() {
        loadChannels();
    }

    public void setCloseBtnVisibility(int visibility) {
        closeBtnVisibility = visibility;
    }

    public void insertAll(int index, ArrayList<Channel> items) {
        addAll(items);
        getItems().addAll(index, items);
        notifyDataSetChanged();
    }

    @Override
    public void insert(int index, Channel object) {
        // Putting the selected channel back into the list clears channelChanged, so
        // getCurrentChannelId returns selectedChannelId again; add does the same.
        if (object.id.equals(selectedChannelId)) {
            channelChanged = false;
        }
        super.insert(index, object);
    }

    /**
     * Acts only on views with id channel_item_fixed that carry a ChannelViewHolder2 tag. nightMode
     * and disabled pick one of four backgrounds; for example, nightMode true with disabled true
     * gives search_tag_bg_nt.
     */
    public void updateFixedItemStyle(View convertView, boolean disabled) {
        Resources res = gridView.getResources();
        ChannelViewHolder2 holder = (ChannelViewHolder2) convertView.getTag();
        if (convertView.getId() == R.id.channel_item_fixed) {
            if (nightMode) {
                if (disabled) {
                    holder.textView.setBackgroundResource(R.drawable.search_tag_bg_nt);
                } else {
                    holder.textView.setBackgroundResource(R.drawable.selector_chn_btn_nt);
                }
            } else {
                if (disabled) {
                    holder.textView.setBackgroundResource(R.drawable.search_tag_bg);
                } else {
                    holder.textView.setBackgroundResource(R.drawable.selector_chn_btn);
                }
            }
            // 未高亮时，根据状态设置文字颜色
            if (holder.textView.getTextColors().getDefaultColor() != highlightColor) {
                // Reached only when the current text colour is not highlightColor, so a selected
                // fixed cell keeps its highlight when the edit-mode state flips.
                if (nightMode) {
                    if (disabled) {
                        holder.textView.setTextColor(res.getColor(R.color.content_other_text_nt));
                    } else {
                        holder.textView.setTextColor(res.getColor(R.color.content_text_nt));
                    }
                } else {
                    if (disabled) {
                        holder.textView.setTextColor(res.getColor(R.color.content_other_text));
                    } else {
                        holder.textView.setTextColor(res.getColor(R.color.content_text));
                    }
                }
            }
        }
    }

    public void setSortListener(ChannelActionListener sortListener) {
        this.sortListener = sortListener;
    }

    public void setSelectedChannelId(String id) {
        selectedChannelId = id;
    }

    @Override
    public void add(Channel object) {
        if (object.id.equals(selectedChannelId)) {
            channelChanged = false;
        }
        super.add(object);
    }

    /**
     * Returns savedChannelId while channelChanged is true, otherwise selectedChannelId.
     */
    public String getCurrentChannelId() {
        return channelChanged ? savedChannelId : selectedChannelId;
    }

    /**
     * Rebuilds the list from ChannelManager. updateOrder renumbers the priorities 0..n-1 before
     * appendAll, so the stored order follows the list order.
     */
    public void loadChannels() {
        // Clearing first keeps repeated onDataChanged calls from duplicating entries. The home
        // entry goes through add, which also clears channelChanged when the selected id is -999.
        clear();
        // 加个栏目信息item代表的是首页
        // 以-999 作为它的id表示是虚拟栏目而并非服务器的栏目
        Channel mainPage = new Channel();
        mainPage.id = "-999";
        mainPage.name = HipuApplication.getInstance().getString(R.string.main_page_channel);
        add(mainPage);
        List<Channel> channels = ChannelManager.getInstance().getSubscribedChannels();
        ChannelEditor.updateOrder(channels);
        appendAll(channels);
        notifyDataSetChanged();
    }

    public void unregister() {
        ChannelManager.getInstance().removeListener(this);
    }

    /**
     * Hands back the adapter's own items list rather than a copy, so any change the caller makes
     * alters the adapter's data.
     */
    public List<Channel> getChannels() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 1) {  // First item is fixed.
            return TYPE_FIXED;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout depends only on position. Position 0 gets the fixed layout with no close
        // button or red dot, which leaves closeBtn and redDot null in its holder; the null checks
        // below rely on that. A recycled view keeps its original layout, which holds because
        // getItemViewType makes the same split.
        ChannelViewHolder2 holder;
        if (convertView == null) {
            if (position < 1) {  // First item is fixed.
                if (nightMode) {
                    convertView = inflater.inflate(R.layout.channel_item_fixed_nt, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.channel_item_fixed, parent, false);
                }
                holder = new ChannelViewHolder2();
            } else {
                if (nightMode) {
                    convertView = inflater.inflate(R.layout.channel_item_nt, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.channel_item, parent, false);
                }
                holder = new ChannelViewHolder2();
                // 删除按钮
                holder.closeBtn = convertView.findViewById(R.id.closeBtn);
                // 删除按钮的click
                holder.closeBtn.setOnClickListener(clickListener);
                holder.redDot = convertView.findViewById(R.id.redDot);
            }
            holder.textView = (TextView) convertView.findViewById(R.id.channelName);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder2) convertView.getTag();
        }
        Channel channel = getItem(position);
        if (channel != null) {
            // Text size drops from 14sp to 12sp for long names: a group name over 5 characters, or
            // any other name over 6. For example, a 6-character group name gets 12sp, while a
            // 6-character plain name keeps 14sp.
            final int length = channel.name.length();
            int textLength = 14;
            if ((channel instanceof ChannelGroup) && length > 5 || !(channel instanceof ChannelGroup) && length > 6) {
                textLength = 12;
            }
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textLength);
            holder.textView.setText(channel.name);
        }
        // The logo is cleared for non-groups because a recycled view may still show the group logo
        // from its previous channel.
        if (channel instanceof ChannelGroup) {
            if (nightMode) {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_logo_nt, 0, 0, 0);
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_logo, 0, 0, 0);
            }
        } else {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The red dot shows when HipuApplication lists the channel id as a recent item. It is
        // updated only while closeBtnVisibility is INVISIBLE; with any other value the dot keeps
        // whatever state the view already had.
        int visibility = View.GONE;
        if (HipuApplication.getInstance().containsRecentItem(channel.id)) {
            visibility = View.VISIBLE;
        }
        if (holder.redDot != null && closeBtnVisibility == View.INVISIBLE) {
            holder.redDot.setVisibility(visibility);
        }
        if (holder.closeBtn != null) {
            holder.closeBtn.setVisibility(closeBtnVisibility);
            // The tags give the click listener the channel and its cell. The untagged
            // Boolean.FALSE resets the listener's repeat-tap guard whenever this button is
            // rebound.
            holder.closeBtn.setTag(R.id.channelName, channel);
            holder.closeBtn.setTag(R.id.channel_item, convertView);
            holder.closeBtn.setTag(Boolean.FALSE);
            holder.itemView = convertView;
        }
        updateItemView(channel, holder, convertView);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
