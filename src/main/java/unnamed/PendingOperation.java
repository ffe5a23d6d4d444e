package unnamed;

/**
 * A request that could not be sent and was kept for later (a row of the pending_requests table):
 * its api name, its URL and its body (null for a GET).
 */
public class PendingOperation {
    public final long id;
    public final String api;
    public final String url;
    /**
     * OperationTask switches to POST exactly when this is non-null.
     */
    public final String body;

    public PendingOperation(long id, String api, String url, String body) {
        this.id = id;
        this.api = api;
        this.url = url;
        this.body = body;
    }
}
