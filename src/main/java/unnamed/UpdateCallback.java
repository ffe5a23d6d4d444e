package unnamed;

/** Told by AppUpdateHandler when a version check ends. */
public interface UpdateCallback {
    void onCheckFinished();

    /**
     * May do nothing. The settings screen ignores it.
     */
    void onNoUpdate();
}
