/*
 * When run, ends the pull-to-refresh state of the owner's list view, then broadcasts an intent
 * with loading set to false so receivers know list loading has stopped.
 */
package unnamed;

import android.content.Intent;

//结束下拉刷新
class RefreshCompleteTask implements Runnable {
    final NewsRefreshListener owner;
    RefreshCompleteTask(NewsRefreshListener newsRefreshListener) {
        owner = newsRefreshListener;
    }

    @Override
    public void run() {
        owner.listView.onRefreshComplete();
        Intent intent = new Intent("com.wellatro.child.newslist_loading");
        intent.putExtra("loading", false);
        owner.listView.getContext().sendBroadcast(intent);
    }
}
