package unnamed;

/**
 * A request failed: 2 = error while running, 3 = no network.
 */
public class RequestException extends TaskError {
    public RequestException(int code) {
        // Any int is accepted; only 2 and 3 have a meaning given above.
        super(code);
    }
}
