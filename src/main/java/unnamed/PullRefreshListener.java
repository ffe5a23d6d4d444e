/*
 * Pull-to-refresh handler for NewsListView. It runs the optional before-refresh hook, logs the
 * refresh and broadcasts a loading intent before asking the data source to refresh.
 */
package unnamed;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.child.ui.newslist.NewsListView;

public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final NewsListView listView;
	
	public PullRefreshListener(NewsListView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// before refresh module
		if (NewsListView.beforeRefreshListenerOf(listView) != null)
			NewsListView.beforeRefreshListenerOf(listView).onBeforeRefresh();
		Analytics.logEvent(listView.getContext(), "refreshNewsList");
		// send out loading broadcast
		Intent intent = new Intent("com.wellatro.child.newslist_loading");
		intent.putExtra("loading", true);
		listView.getContext().sendBroadcast(intent);

		// If the data source declines the request, RefreshEndTask is posted after 600 ms. If it
		// accepts, the list's params are marked uninitialized.
		if (!NewsListView.dataSourceOf(listView).requestRefresh(0, NewsDataSource.REFRESH_MODE, false)) {
			listView.postDelayed(new RefreshEndTask(this), 600);
		} else {
			NewsListView.setParamsInitialized(listView, false);
		}
	}

}
