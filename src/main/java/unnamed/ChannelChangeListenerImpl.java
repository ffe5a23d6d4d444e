package unnamed;

/**
 * Refreshes the home pager's channels when ChannelManager reports a changed channel list.
 */
class ChannelChangeListenerImpl implements ChannelChangeListener {
    final ChannelPagerAdapter adapter;

    ChannelChangeListenerImpl(ChannelPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDataChanged() {
        // Runs on the main thread, where ChannelManager posts its notifications.
        this.adapter.refreshChannels();
    }
}
