package unnamed;

/**
 * Result of an AccountApi call, on the main thread: onSuccess with the code the server answered
 * (0 = done), onFailure when no answer was read (3 = no network, 2 = other failure).
 */
public interface ApiCallback2 {
    void onSuccess(int code);

    /**
     * AccountApi passes only 2 or 3 here.
     */
    void onFailure(int error);
}
