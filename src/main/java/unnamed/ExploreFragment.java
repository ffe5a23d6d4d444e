/*
 * Shows the explore page: a list of header, rank, category, recommended-channel and channel rows
 * built from explore data held in the shared app state. onCreateView styles the status bar,
 * inflates a night or day layout, wires the search and reload taps, and then calls setupList.
 * setupList either draws cached data or shows the spinner and requests data. refreshList rebuilds
 * the flat items list with buildItems and notifies the adapter, which reads items and calls back
 * into the get...View helpers. The requested flag makes repeated requestData calls do nothing
 * until it is cleared.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.explore.card.ExploreCardHeader;
import com.wellatro.child.ui.explore.card.ExploreCardRank;
import com.wellatro.child.ui.explore.card.ExploreCardXChannelItem;
import com.wellatro.child.ui.explore.data.ExploreRecommendChannels;

import java.util.LinkedList;

public class ExploreFragment extends BaseFragment {

    private static final String TAG = ExploreFragment.class.getSimpleName();
    /**
     * Copied from the application's night-mode setting in onCreateView. The adapter and the view
     * helpers read it to pick night layouts.
     */
    boolean nightMode = false;
    View rootView = null;
    ListView listView = null;
    ExploreChannelList exploreData = null;
    /**
     * The flat row model the adapter reads directly. buildItems rebuilds it from scratch, so its
     * order is the on-screen order.
     */
    LinkedList<ExploreItem> items = new LinkedList<ExploreItem>();
    /**
     * Set to true by onStop and onDestroy, and back to false by onResume.
     */
    boolean stopped = false;
    /**
     * Set while a data request is out; cleared when it fails, on reload and on refresh.
     */
    boolean requested = false;
    int refreshCount = 0;
    View progressView = null;
    View emptyView = null;
    View reloadView = null;
    /**
     * Set in onCreateView and used by the adapter and the view helpers to inflate rows.
     */
    LayoutInflater layoutInflater = null;
    /**
     * Read from the "currentChnId" argument and sent with each data request.
     */
    String channelId = null;

    public ExploreFragment() {
    }

    private void setupList() {
        listView.setAdapter(adapter);

        // Data already held in the app state counts as usable only if it has at least one channel.
        exploreData = AppState.getInstance().exploreData;
        if (null != exploreData && exploreData.channels.size() >= 1) {
            // With usable cached data, a new request goes out only when the refresh flag is on
            // (the default is false). The cached list is drawn either way.
            if (FeatureConfig.getFlag(CacheFlagKey.EXPLORE_DATA_REFRESH, false)) {
                requestData();
            }
            refreshList();
        } else {
            progressView.setVisibility(View.VISIBLE);
            requestData();
        }
    }

    final void refreshList() {
        if (null != exploreData) {
            buildItems();
            // This only hides the empty tip; nothing in this method shows it again.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are built in a fixed order. First comes one HEADER row and one RANK row, each only if
     * its list is non-empty. Then each card adds its rows, followed by the recommended block and
     * the channel block, each led by its own header row. Example: 2 ranks, one category card with
     * 3 categories and 4 channels give 1 + 3 + 1 + 4 = 9 rows, when headers and recommendations
     * are empty.
     */
    private void buildItems() {
        items.clear();

        if (null != exploreData.headers && exploreData.headers.size() > 0) {
            ExploreItem item = new ExploreItem(ExploreItemType.HEADER);
            items.add(item);
        }

        if (null != exploreData.ranks && exploreData.ranks.size() > 0) {
            ExploreItem item = new ExploreItem(ExploreItemType.RANK);
            items.add(item);
        }

        for (ExploreCard card : exploreData.cards) {
            // A header card adds a row only if it has headers. A category card adds one row per
            // category, and cards of any other type add nothing.
            if ("header".equals(card.type) && card.headers.size() > 0) {
                ExploreItem item = new ExploreItem(ExploreItemType.HEADER_V4);
                item.card = card;
                items.add(item);
            } else if ("category".equals(card.type)) {
                for (CategoryChannel category : card.categories) {
                    ExploreItem item = new ExploreItem(ExploreItemType.CATEGORY);
                    item.category = category;
                    items.add(item);
                }
            }
        }

        // The recommendation header row is added only when at least one recommendation exists.
        if (exploreData.recommendChannels.size() > 0) {
            items.add(new ExploreItem(ExploreItemType.RECCHN_HEADER));
            for (ExploreRecommendChannels rec : exploreData.recommendChannels) {
                ExploreItem item = new ExploreItem(ExploreItemType.RECCHN);
                item.recChannel = rec;
                items.add(item);
            }
        }

        if (null != exploreData.channels && exploreData.channels.size() > 0) {
            ExploreItem item = new ExploreItem(ExploreItemType.XCHANNEL_HEADER);
            items.add(item);

            for (int i = 0; i < exploreData.channels.size(); i++) {
                item = new ExploreItem(ExploreItemType.XCHANNEL);
                item.channel = exploreData.channels.get(i);
                items.add(item);
            }
        }
    }

    BaseAdapter adapter = new ExploreAdapter(this);

    /**
     * Binds the whole exploreData.headers list rather than anything on the item.
     */
    public View getHeaderView(ExploreItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            view = layoutInflater.inflate(R.layout.explore_v3_header_item, parent, false);
        }

        ((ExploreCardHeader) view).setData(exploreData.headers);
        return view;
    }

    /**
     * Repeated calls do nothing while requested is true.
     */
    public void requestData() {
        if (requested) {
            return;
        }
        ExploreDataRequest request = new ExploreDataRequest(dataListener);
        request.setChannelId(channelId);
        request.dispatch();
        // The flag is set after dispatch. The answer goes to the dataListener passed in above.
        requested = true;
    }

    /**
     * The same callback instance is shared by every request this fragment sends.
     */
    RequestCallback2 dataListener = new ExploreDataCallback(this);

    /**
     * Like the header row, this binds the whole exploreData.ranks list.
     */
    public View getRankView(ExploreItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            if (nightMode) {
                view = layoutInflater.inflate(R.layout.explore_v3_rank_item_night, parent, false);
            } else {
                view = layoutInflater.inflate(R.layout.explore_v3_rank_item, parent, false);
            }
        }

        ((ExploreCardRank) view).setData(exploreData.ranks);
        return view;
    }

    public void onVisible() {
    }

    /** Asks the server again, which answers with the next recommended channels. */
    public void refresh() {
        // Clearing the flag first lets a new request go out even if an earlier one has not
        // returned.
        requested = false;
        requestData();
    }

    /**
     * Unlike the header and rank rows, each channel row binds its own item's channel.
     */
    public View getChannelView(ExploreItem item, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            if (nightMode) {
                view = layoutInflater.inflate(
                        R.layout.explore_card_channel_item_night, parent, false);
            } else {
                view = layoutInflater.inflate(
                        R.layout.explore_card_channel_item, parent, false);
            }
        }

        ((ExploreCardXChannelItem) view).setData(item.channel);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiExploreV3";

        // Runs only above API level 14. When the status bar can be made transparent, the content
        // background is set to the night or day top-bar colour.
        if (Build.VERSION.SDK_INT > 14) {
            if (HipuApplication.getInstance().nightMode) {
                if (HipuApplication.setStatusBarTransparent(getActivity(), false)) {
                    getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.topbar_bg_nt));
                }
            } else {
                if (HipuApplication.setStatusBarTransparent(getActivity(), false)) {
                    getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.topbar_bg));
                }
            }
        }

        // keep the content below the status bar
        if (!StatusBarUtil.hasSmartBar()) {
            // No padding is added on devices that have a smart bar.
            int height = HipuApplication.getInstance().getStatusBarHeight();

            getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, height, 0, 0);
        }

        // getArguments is dereferenced directly, so the fragment must be created with arguments.
        channelId = getArguments().getString("currentChnId");
        nightMode = HipuApplication.getInstance().nightMode;
        if (nightMode) {
            rootView = inflater.inflate(R.layout.explore_v3_layout_night, container, false);
        } else {
            rootView = inflater.inflate(R.layout.explore_v3_layout, container, false);
        }

        View layoutSearch = rootView.findViewById(R.id.search_box_container);
        View txtSearch = layoutSearch.findViewById(R.id.txtSearch);
        listView = (ListView) rootView.findViewById(R.id.listView);
        progressView = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.emptyTip);
        reloadView = emptyView.findViewById(R.id.reload);
        reloadView.setOnClickListener(new ReloadClickListener(this));
        txtSearch.setOnClickListener(new SearchClickListener(this));

        // Assigned before setupList, so the inflater is ready when the adapter first builds rows.
        layoutInflater = LayoutInflater.from(getActivity());

        setupList();

        Analytics.logEvent("PageExploreV3");

        return rootView;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        // Rebuilds the rows on every resume, so the list reflects the current exploreData.
        refreshList();
        MiStatInterface.recordCountEvent(pageName, "onResume");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        stopped = true;
    }
}
