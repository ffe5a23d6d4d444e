package unnamed;

/**
 * Rebuilds NaviChannelFragment's tabs after the pager's channel list changed.
 */
class ChannelPagerListenerImpl implements ChannelPagerListener {
    final NaviChannelFragment fragment;

    ChannelPagerListenerImpl(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChannelsChanged() {
        // Without a strip there are no tabs to rebuild, so nothing is done.
        if (this.fragment.tabStrip != null) {
            this.fragment.tabStrip.refreshTabs();
        }
    }
}
