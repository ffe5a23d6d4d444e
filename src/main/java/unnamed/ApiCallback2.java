package unnamed;

/**
 * Result of an AccountApi call, on the main thread: onSuccess with the server's code 0,
 * onFailure with its error code, or -1 when no answer was read.
 */
public interface ApiCallback2 {
    void onSuccess(int code);

    void onFailure(int error);
}
