package unnamed;

/**
 * Kind of document content.
 */
public enum ContentType {
    /**
     * Ordinals follow this order, so a constant added in front shifts them.
     */
    News, Joke
}
