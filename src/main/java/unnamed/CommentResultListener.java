/*
 * Single-method callback that is handed a CommentFetchTask through onResult.
 */
package unnamed;

public interface CommentResultListener {
    void onResult(CommentFetchTask task);
}
