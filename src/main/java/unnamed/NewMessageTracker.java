package unnamed;

/**
 * Whether a reply of the team came into the feedback chat that the chat has not scrolled to yet.
 */
public class NewMessageTracker {

    private static NewMessageTracker instance;
    /**
     * volatile, because it is set and read from different threads without the singleton's lock.
     */
    private volatile boolean newMessage = false;

    /**
     * synchronized so two first callers never make two trackers.
     */
    public static synchronized NewMessageTracker getInstance() {
        if (instance == null) {
            instance = new NewMessageTracker();
        }
        return instance;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public void setNewMessage() {
        newMessage = true;
    }

    public void clearNewMessage() {
        newMessage = false;
    }
}
