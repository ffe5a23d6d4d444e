/*
 * Runnable that has the news list count displayed news with arguments 0 and 4, then report that
 * count.
 */
package unnamed;

import com.wellatro.child.ui.newslist.NewsListView;

public class ListRefreshRunnable implements Runnable {

	final NewsListView listView;

	public ListRefreshRunnable(NewsListView refreshableView) {
		this.listView = refreshableView;
	}

	@Override
	public void run() {
		NewsListView.countDisplayedNewsOf(listView, 0, 4);
		NewsListView.reportDisplayedCountOf(listView);
	}
}
