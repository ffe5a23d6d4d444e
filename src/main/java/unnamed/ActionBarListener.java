package unnamed;

/**
 * Told by a swipable layout how a horizontal swipe ended: back (closes the screen), forward, or
 * cancelled.
 */
public interface ActionBarListener {
    void onSwipeBack();

    void onSwipeForward();

    /**
     * Called for a swipe that ends neither back nor forward.
     */
    void onSwipeCancel();
}
