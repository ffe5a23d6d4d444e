/*
 * Wraps one fragment call as a Runnable; the strong reference keeps the fragment reachable while
 * the post is queued.
 */
package unnamed;

/**
 * Posted by NaviChannelFragment: calls its dismissSwipeHint().
 */
class DismissSwipeHintRunnable implements Runnable {
    final NaviChannelFragment fragment;

    DismissSwipeHintRunnable(NaviChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.dismissSwipeHint();
    }
}
