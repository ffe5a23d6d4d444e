package unnamed;

/**
 * Before a picture channel's grid refreshes: the shown news are reported read.
 */
class NewsListBeforeRefreshListener implements BeforeRefreshListener2 {
    final NewsListFragment fragment;

    NewsListBeforeRefreshListener(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeRefresh() {
        // This runs before the refresh, so the news reported read are the ones still shown.
        this.fragment.markVisibleNewsRead();
    }
}
