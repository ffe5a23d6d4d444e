package unnamed;

import android.view.View;

/**
 * A joke row's share button: hands the joke to the adapter's listener.
 */
class ShareButtonClickListener implements View.OnClickListener {
    final FavoriteNewsAdapter adapter;
    final NewsItem item;

    ShareButtonClickListener(FavoriteNewsAdapter adapter, NewsItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a listener set after binding still gets the share. With none set,
        // the click does nothing.
        if (adapter.listener != null) {
            adapter.listener.onShare(item);
        }
    }
}
