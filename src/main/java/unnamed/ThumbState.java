package unnamed;

/**
 * The user's vote on an article.
 */
public enum ThumbState {
    /**
     * NONE is stored when a vote is taken back.
     */
    NONE, THUMB_UP, THUMB_DOWN
}
