package unnamed;

/**
 * On the main thread: new news came into the fragment's channel, so its list loads (if it has
 * not yet) and redraws.
 */
class ChannelListCallback implements Runnable {
    final SearchNewsListFragment fragment;

    ChannelListCallback(SearchNewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs on the main thread, as refreshList touches the fragment's list.
        this.fragment.refreshList();
    }
}
