package unnamed;

/**
 * The MessageCallback of a message list that has no host.
 */
public class NullMessageCallback implements MessageCallback {

    /**
     * Every callback does nothing, so a caller needs no null check.
     */
    @Override
    public void onMessageClick(Message2 message) {
    }

    @Override
    public void onMessageTabShown() {
    }

    @Override
    public void onNoticeTabShown() {
    }
}
