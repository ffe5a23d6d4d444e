package unnamed;

/**
 * Told when the server refused a search word.
 */
public interface SearchErrorCallback {
    /**
     * No details are passed; the caller knows which word it sent.
     */
    void onSearchError();
}
