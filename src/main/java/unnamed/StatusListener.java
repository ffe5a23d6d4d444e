package unnamed;

/**
 * Told by a news list fragment of its state: key 0 the empty view (value Boolean shown), key 1 a
 * tip was shown (value null).
 */
public interface StatusListener {
    /**
     * The meaning of value depends on key, so cast value according to key.
     */
    void onStatusChanged(int key, Object value);
}
