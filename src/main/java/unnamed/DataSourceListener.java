package unnamed;

/**
 * Told by a NewsDataSource when a load has ended: requestType 0 for a refresh, 1 for more; on
 * failure messageId is the string resource of the error to show (0 for none).
 */
public interface DataSourceListener {
    /**
     * Check success before messageId; a messageId of 0 means nothing is shown.
     */
    void onLoadComplete(int requestType, boolean success, int messageId);
}
