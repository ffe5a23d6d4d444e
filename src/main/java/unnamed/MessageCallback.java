package unnamed;

/**
 * The message center's host: opens a message and redraws the tab markers when a tab's list is
 * shown.
 */
public interface MessageCallback {
    void onMessageClick(Message2 message);

    void onMessageTabShown();

    void onNoticeTabShown();
}
