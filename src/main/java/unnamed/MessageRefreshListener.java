/*
 * Connects the message list's pull-to-refresh gesture to the fragment's network fetch.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the message list fetches new messages.
 */
public class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MessageListFragment fragment;

    public MessageRefreshListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pulled view is not used here. The fragment alone decides what to fetch.
        fragment.loadFromNetwork();
    }
}
