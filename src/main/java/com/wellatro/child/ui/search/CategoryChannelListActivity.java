/*
 * Shows a list of channel categories beside the channels of the selected one, fetching channels
 * per category from the server. onCreate requests the channels for the "categoryId" extra.
 * onTaskFinished fills the categories from the first successful reply, stores each reply's
 * channels in the CategoryChannel with the matching id, and refreshes both adapters.
 * selectedPosition indexes categories, and ChannelRowAdapter shows that category's channels. The
 * static accessors let the separate adapter and listener classes read and change the selection and
 * call fetchChannels.
 */
package com.wellatro.child.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.lists.ContentListActivity;

import java.util.LinkedList;
import java.util.List;

import unnamed.BaseTask;
import unnamed.CategoryChannel;
import unnamed.CategoryChannelAdapter;
import unnamed.CategoryChannelCloseListener;
import unnamed.CategoryChannelItemClickListener;
import unnamed.CategoryChannelRequest;
import unnamed.CategoryChannelSearchListener;
import unnamed.CategoryChannelVoiceSearchListener;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.RequestCallback2;
import unnamed.ToastUtil;

/**
 * Channel categories on the left (extra "categoryId" picks the first one shown) and the channels
 * of the chosen category beside them; a channel opens its news list. Each category keeps the
 * channels fetched for it, so a category is fetched once.
 */
public class CategoryChannelListActivity extends HipuBaseActivity
        implements RequestCallback2, AdapterView.OnItemClickListener {

    public BaseAdapter categoryAdapter;
    public BaseAdapter channelAdapter;

    /**
     * Filled only by the first successful reply; later replies add channels to these entries but
     * never replace the list.
     */
    private List<CategoryChannel> categories = new LinkedList<CategoryChannel>();
    /**
     * -1 means nothing is selected yet. getChannels then returns null and the channel list shows
     * no rows.
     */
    private int selectedPosition = -1;
    /**
     * Holds the requested category id from the extra. The first matching reply sets it to that
     * category's id.
     */
    private String selectedChannelId;
    private String selectedCategory;
    /**
     * Never changed here; other classes read these sizes through the accessors, together with
     * density.
     */
    private float iconSize = 72.0F;
    private float titleTextSize = 17.0F;
    private float density;
    private View emptyView;
    private ListView channelListView;

    public static List<CategoryChannel> getCategories(CategoryChannelListActivity a) {
        return a.categories;
    }

    public static boolean isNightMode(CategoryChannelListActivity a) {
        return a.nightMode;
    }

    public static int getSelectedPosition(CategoryChannelListActivity a) {
        return a.selectedPosition;
    }

    public static void setSelectedPosition(CategoryChannelListActivity a, int position) {
        a.selectedPosition = position;
    }

    public static float getIconSize(CategoryChannelListActivity a) {
        return a.iconSize;
    }

    public static float getDensity(CategoryChannelListActivity a) {
        return a.density;
    }

    public static float getTitleTextSize(CategoryChannelListActivity a) {
        return a.titleTextSize;
    }

    public static void setSelectedChannelId(CategoryChannelListActivity a, String id) {
        a.selectedChannelId = id;
    }

    public static void setSelectedCategory(CategoryChannelListActivity a, String category) {
        a.selectedCategory = category;
    }

    /** The channels of the selected category; empty until they are fetched. */
    public static List<Channel> getChannels(CategoryChannelListActivity a) {
        // Returns null, not an empty list, when the selection is out of range, including -1 before
        // any reply.
        if (a.selectedPosition < 0 || a.selectedPosition >= a.categories.size()) {
            return null;
        }
        return a.categories.get(a.selectedPosition).channels;
    }

    public static View getEmptyView(CategoryChannelListActivity a) {
        return a.emptyView;
    }

    public static View getChannelListView(CategoryChannelListActivity a) {
        return a.channelListView;
    }

    public static void fetchChannels(CategoryChannelListActivity a, String categoryId) {
        // The activity itself is passed in, and onTaskFinished treats every finished task as a
        // CategoryChannelRequest. categoryId may be null when the extra is missing.
        CategoryChannelRequest request = new CategoryChannelRequest(a, categoryId);
        a.addListener(request);
        request.dispatch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiCategoryChnList";
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it.
        applyTheme();
        setContentView(nightMode ? R.layout.category_channel_list_layout_night
                : R.layout.category_channel_list_layout);
        density = getResources().getDisplayMetrics().density;

        findViewById(R.id.btnClose).setOnClickListener(new CategoryChannelCloseListener(this));
        findViewById(R.id.txtSearch).setOnClickListener(new CategoryChannelSearchListener(this));
        findViewById(R.id.btnVoice).setOnClickListener(new CategoryChannelVoiceSearchListener(this));

        ListView categoryListView = (ListView) findViewById(R.id.lsv_category);
        categoryAdapter = new CategoryChannelAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new CategoryChannelItemClickListener(this));

        emptyView = findViewById(R.id.loadingAnimation);
        channelListView = (ListView) findViewById(R.id.lsv_channel);
        channelAdapter = new ChannelRowAdapter();
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(this);

        selectedChannelId = getIntent().getStringExtra("categoryId");
        // The loading view stays visible until a reply arrives. onTaskFinished hides it whether or
        // not the request succeeded.
        emptyView.setVisibility(View.VISIBLE);
        fetchChannels(this, selectedChannelId);
    }

    @Override
    public void onTaskStarted(BaseTask task) {
    }

    /**
     * The first reply fills the category list and selects the category it names; every reply
     * stores its channels with their category.
     */
    @Override
    public void onTaskFinished(BaseTask task) {
        // The task is unregistered before its result is checked, so a failed request is removed
        // too.
        removeListener(task);
        CategoryChannelRequest request = (CategoryChannelRequest) task;
        emptyView.setVisibility(View.GONE);
        // A failed request or an invalid reply shows a retry toast and leaves the categories and
        // selection unchanged.
        if (!task.getResult().isSuccess() || !request.getApiResult().isValid()) {
            ToastUtil.showToast(R.string.network_error_retry, false);
            return;
        }
        if (categories.isEmpty()) {
            categories.addAll(request.getCategories());
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryChannel category = categories.get(i);
            // Example: a reply for id "3" replaces the channels of the category whose id is "3"
            // and, if nothing is selected yet, selects it. A reply whose id matches no category,
            // such as one with a null id, stores nothing, so the channel list stays empty.
            if (category.id != null && category.id.equals(request.getCategoryId())) {
                category.channels.clear();
                category.channels.addAll(request.getChannels());
                // Only the first matching reply picks the selection; later changes come through
                // setSelectedPosition.
                if (selectedPosition < 0) {
                    selectedPosition = i;
                    selectedChannelId = category.id;
                    selectedCategory = category.category;
                }
            }
        }
        channelListView.setVisibility(View.VISIBLE);
        categoryAdapter.notifyDataSetChanged();
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes channelAdapter directly, since no header is added to this list
        // here.
        ContentListActivity.start(this, (Channel) channelAdapter.getItem(position), 0);
    }

    /** One row per channel of the selected category: name, subscriber count, booked flag. */
    private class ChannelRowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // getCount guards against null, so getItem is only asked for positions within the
            // selected category's list.
            List<Channel> channels = getChannels(CategoryChannelListActivity.this);
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Object getItem(int position) {
            return getChannels(CategoryChannelListActivity.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are; the day or night layout is chosen only
                // when a row is first inflated.
                convertView = LayoutInflater.from(parent.getContext()).inflate(nightMode
                        ? R.layout.search_hint_list_item_night : R.layout.search_hint_list_item, parent, false);
            }
            Channel channel = (Channel) getItem(position);
            ((TextView) convertView.findViewById(R.id.txtTitle)).setText(channel.name);
            ((TextView) convertView.findViewById(R.id.txtCount)).setText(channel.bookCount);
            ((ImageView) convertView.findViewById(R.id.rssFlag)).setImageResource(
                    ChannelManager.getInstance().isSubscribed(channel) ? R.drawable.rss_added : R.drawable.rss_add);
            return convertView;
        }
    }
}
