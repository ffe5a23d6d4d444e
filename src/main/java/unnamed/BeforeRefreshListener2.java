package unnamed;

/**
 * Told just before a pull-to-refresh starts.
 */
public interface BeforeRefreshListener2 {
    /**
     * Called before the refresh begins, not after it completes.
     */
    void onBeforeRefresh();
}
