package unnamed;

/**
 * Status of one page of the home pager: when the current page shows its "new news" tip, the
 * page's channel loses its red dot.
 */
class FragmentStatusListener implements StatusListener {
    final ChannelPagerAdapter adapter;
    final BaseNewsListFragment fragment;

    FragmentStatusListener(ChannelPagerAdapter adapter, BaseNewsListFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onStatusChanged(int key, Object value) {
        // Key 1 means the tip is shown; other keys are ignored. Nothing happens before the adapter
        // has its fragment.
        if (key == 1 && this.adapter.fragment != null) {
            int position = this.adapter.indexOfChannel(this.fragment.getChannelId());
            // Only the page on screen clears its dot; a page off screen keeps its dot.
            if (position == this.adapter.fragment.getCurrentPosition()) {
                this.adapter.fragment.clearRedDot(position);
            }
        }
    }
}
