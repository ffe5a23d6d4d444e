package unnamed;

/**
 * Told which popup action (the button's view id) was taken on a comment.
 */
public interface CommentActionListener {
    /**
     * viewId is the id of the tapped popup button, not a list position.
     */
    void onPopupAction(int viewId, Comment comment);
}
