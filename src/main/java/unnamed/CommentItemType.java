package unnamed;

/**
 * Row types of the comment detail list; the ordinal is the view type.
 */
public enum CommentItemType {
    /**
     * Reordering the values changes the view type numbers the list relies on.
     */
    COMMENT, REPLY, COMMENT_MORE
}
