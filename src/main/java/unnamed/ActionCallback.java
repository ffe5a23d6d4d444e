package unnamed;

/**
 * Told when the channel editor has finished syncing the user's edits.
 */
public interface ActionCallback {
    /**
     * Called when syncing ends; no result or success flag is passed.
     */
    void onComplete();
}
