package unnamed;

import com.beibei.zaojiao.cn.R;

/**
 * The server refused the search word of a picture channel's grid: the empty view says so.
 */
class NewsListSearchErrorListener implements SearchErrorCallback {
    final NewsListFragment fragment;

    NewsListSearchErrorListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchError() {
        // The message is set only while the empty text view exists; the empty state is shown
        // either way.
        if (this.fragment.emptyText != null) {
            this.fragment.emptyText.setText(R.string.search_illegal);
        }
        this.fragment.setEmptyStateVisible(true);
    }
}
