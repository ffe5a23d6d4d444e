package unnamed;

import android.view.View;

import com.wellatro.child.ui.newslist.NewsListView;

/**
 * The book button of a recommended-channel row in a news list: books the row's channel.
 */
class RecChannelBookClickListener implements View.OnClickListener {
    final NewsListView listView;
    final ChannelEntry entry;

    RecChannelBookClickListener(NewsListView listView, ChannelEntry entry) {
        this.listView = listView;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // Uses the entry captured at construction; a rebound row needs a new listener for its new
        // channel.
        listView.bookChannel(entry);
    }
}
