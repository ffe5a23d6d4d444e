package unnamed;

/**
 * Told when the items of a local list were changed (deleted or reloaded).
 */
public interface ItemsChangedListener {
    void onItemsChanged();
}
