package unnamed;

/**
 * Result of a Weibo post: 0 posted, -1 failed, -2 the token was refused.
 */
public interface ShareListener2 {
    /**
     * Callers compare result against the literal codes 0, -1 and -2.
     */
    void onShareResult(int result);
}
