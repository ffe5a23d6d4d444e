package unnamed;

/**
 * Told when one splash image has been downloaded and stored, so the next one can start.
 */
public interface SplashImageCallback {
    /**
     * Starting the next download is left to the implementer.
     */
    void onNext();
}
