package unnamed;

/**
 * Listener a news list keeps for changes of its sticky date header (the list calls none yet).
 */
public interface DateDividerChangeListener {
}
