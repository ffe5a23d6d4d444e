package unnamed;

/**
 * Puts the article page back at its top, as its script asks.
 */
class ResetPosRunnable implements Runnable {
    final NewsWebJsBridge bridge;

    ResetPosRunnable(NewsWebJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Moves a view, so it must run on the UI thread; WebView script calls arrive on another
        // thread.
        bridge.fragment.scrollController.scrollToTop();
    }
}
