package unnamed;

/**
 * The feedback red dot: shown while the open-app log reports unread feedback replies.
 */
public class RedDotManager {

    private static RedDotManager instance;

    /**
     * Synchronized, so threads racing on first use still get a single instance.
     */
    public static synchronized RedDotManager getInstance() {
        if (instance == null) {
            instance = new RedDotManager();
        }
        return instance;
    }

    public boolean hasFeedbackDot() {
        return DeviceState.getInstance().getFeedbackCount() > 0;
    }

    public void clearFeedbackDot() {
        // The dot stays hidden until a later count above zero is stored.
        DeviceState.getInstance().setFeedbackCount(0);
    }
}
