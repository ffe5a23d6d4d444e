package unnamed;

/**
 * The host of the notice list; carries out the action of a tapped notice.
 */
public interface NoticeActionListener {
    /**
     * action may be null, because NoticeAction.parse returns null for an unknown action name.
     */
    void onNoticeAction(NoticeAction action);
}
