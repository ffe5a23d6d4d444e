package unnamed;

/**
 * Result of a group operation of ChannelManager: 0 = done, anything else = failed.
 */
public interface ChannelDialogCallback {
    /**
     * code is 0 only when the group operation was done.
     */
    void onDialogResult(int code);
}
