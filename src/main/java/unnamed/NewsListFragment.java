/*
 * Hosts a NewsRecyclerView inside the shared news-list fragment base. The base's onCreateView
 * inflates the layout and provides listView. This class then wires the listeners, passes the
 * source type, channel id and arguments to the list, and adds any header views. The other
 * overrides forward to listView, and most of them skip the call while it is still null.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsRecyclerView;

public class NewsListFragment extends BaseNewsListFragment<NewsRecyclerView> {

    @Override
    public void setListMovingStatus(int status) {
        if (listView != null) {
            listView.setListViewMovingStatus(status);
        }
    }

    @Override
    protected int getLayoutRes() {
        // Chooses the night or day layout from the application's night-mode flag each time the
        // layout is requested.
        return HipuApplication.getInstance().nightMode
                ? R.layout.news_list_component_recyclerview_nt : R.layout.news_list_component_recyclerview;
    }

    @Override
    public void scrollToTopAndRefresh(boolean force) {
        // Calls listView without a null check, so this must only run after onCreateView has set it
        // up.
        listView.scrollToTopAndRefresh(force);
    }

    @Override
    public void refreshList() {
        if (listView != null) {
            listView.refreshList();
        }
    }

    @Override
    protected void markVisibleNewsRead() {
    }

    @Override //新闻列表显示
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // listView exists only after super.onCreateView, so all wiring follows that call.
        listView.setStatusListener(this);

        listView.setSearchMode(searchMode);
        listView.setOnkeywordChannelNameListener(keywordChannelNameListener);
        listView.setOnChannelSearchHintChangedListener(hintChangedListener);
        listView.setOnBeforeRefreshListener(new NewsListBeforeRefreshListener(this));
        //新闻搜索
        listView.setSearchErrorListener(new NewsListSearchErrorListener(this));

        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt("source_type");
            // A missing key also reads as 0; a value of -1 is treated the same as 0.
            if (sourceType == -1) {
                sourceType = 0;
            }
            channelId = args.getString("channelid");
            listView.setParams(sourceType, args); //设定新闻列表的Params
            // Header views are added only when arguments were supplied.
            if (headerViews != null) {
                for (View headerView : headerViews) {
                    listView.addHeaderView(headerView);
                }
            }
        }
        // Resets the list index kept in the shared app state whenever this view is created.
        AppState.getInstance().listIndex = -1;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Each resume scrolls back to the top of the grid.
            listView.scrollToTop(); //滚动到顶部
        }
    }

}
