/*
 * Holds the fragment by a strong reference, so a pending post keeps that fragment reachable until
 * it runs.
 */
package unnamed;

/**
 * Posted by NaviChannelFragment: calls its dismissRefreshHint().
 */
class DismissRefreshHintRunnable implements Runnable {
    final NaviChannelFragment fragment;

    DismissRefreshHintRunnable(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.dismissRefreshHint();
    }
}
