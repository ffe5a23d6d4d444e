package unnamed;

/**
 * Keeps the search hint of one home page's list under its channel id in the prefs
 * "channel_search_hint", and shows it in the search box while that page is the current one.
 */
class ChannelHintChangedListenerImpl implements ChannelHintChangedListener {
    final ChannelPagerAdapter adapter;
    final String channelId;

    ChannelHintChangedListenerImpl(ChannelPagerAdapter adapter, String channelId) {
        this.adapter = adapter;
        this.channelId = channelId;
    }

    @Override
    public void onHintChanged(String hint) {
        // apply writes asynchronously; hints are kept for pages not shown too.
        this.adapter.hintPrefs.edit().putString(this.channelId, hint).apply();
        // The fragment may be gone; only the current page's hint reaches the search box.
        if (this.adapter.fragment != null && this.channelId.equals(this.adapter.fragment.getCurrentChannelId())) {
            this.adapter.fragment.searchText.setText(hint);
        }
    }
}
