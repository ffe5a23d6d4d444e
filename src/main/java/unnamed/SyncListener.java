package unnamed;

/**
 * Told on the main thread how a favourites sync (SyncTask) goes: started, done, or failed or
 * cancelled.
 */
public interface SyncListener {
    void onStart();

    void onComplete();

    /**
     * Failure and user cancel both arrive here and cannot be told apart.
     */
    void onCancel();
}
