/*
 * Runnable that, when posted by NaviChannelFragment, calls the fragment's showRefreshHint() on the
 * thread that runs it.
 */
package unnamed;

/**
 * Posted by NaviChannelFragment: calls its showRefreshHint().
 */
class RefreshHintTask implements Runnable {
    final NaviChannelFragment fragment;

    RefreshHintTask(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showRefreshHint();
    }
}
