package unnamed;

/**
 * Before a pull-to-refresh, the news the user has seen are reported read.
 */
class BeforeRefreshListener implements BeforeRefreshListener2 {
    final SearchNewsListFragment fragment;

    BeforeRefreshListener(SearchNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeforeRefresh() {
        // Marks read while the rows shown before the refresh are still in the list.
        this.fragment.markVisibleNewsRead();
    }
}
