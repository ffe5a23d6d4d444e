/*
 * Runnable that ends the host listener's pull-to-refresh on its list view, then broadcasts the
 * news-list loading action with loading false.
 */
package unnamed;

import android.content.Intent;

class RefreshEndTask implements Runnable {
    final PullRefreshListener host;

    RefreshEndTask(PullRefreshListener listener) {
        host = listener;
    }

    @Override
    public void run() {
        host.listView.onRefreshComplete();
        Intent intent = new Intent("com.wellatro.child.newslist_loading");
        intent.putExtra("loading", false);
        host.listView.getContext().sendBroadcast(intent);
    }
}
