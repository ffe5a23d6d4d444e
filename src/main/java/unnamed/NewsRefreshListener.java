/*
 * Pull-to-refresh handler for the news recycler view. It tells the adapter, if present, that a
 * refresh began, broadcasts loading true, and asks the data source for a refresh from position 0
 * in REFRESH_MODE.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.child.ui.newslist.NewsRecyclerView;

public class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    final NewsRecyclerView listView;

    public NewsRefreshListener(NewsRecyclerView recyclerView) {
        listView = recyclerView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (NewsRecyclerView.getAdapter(listView) != null) {
            NewsRecyclerView.getAdapter(listView).onRefreshStarted();
        }
        Analytics.logEvent(listView.getContext(), "refreshNewsList");
        Intent intent = new Intent("com.wellatro.child.newslist_loading");
        intent.putExtra("loading", true);
        listView.getContext().sendBroadcast(intent);
        boolean loadInitiated = NewsRecyclerView.getDataSource(listView).requestRefresh(0, NewsDataSource.REFRESH_MODE, false);
        // When no load starts, a RefreshCompleteTask runs after 600 ms; when one starts, the
        // view's loading flag is cleared.
        if (!loadInitiated) {
            listView.postDelayed(new RefreshCompleteTask(this), 600L);
        } else {
            NewsRecyclerView.setLoading(listView, false);
        }
    }
}
