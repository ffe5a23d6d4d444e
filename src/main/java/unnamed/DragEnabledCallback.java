package unnamed;

/**
 * Told by DynamicGridView when a dragged item is dropped.
 */
public interface DragEnabledCallback {
    void onDragEnded();
}
