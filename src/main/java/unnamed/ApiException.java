package unnamed;

/**
 * A backend call failed before an answer was read (3 = no network).
 */
public class ApiException extends RequestException {
    /**
     * The code is handed to RequestException unchanged.
     */
    public ApiException(int code) {
        super(code);
    }
}
