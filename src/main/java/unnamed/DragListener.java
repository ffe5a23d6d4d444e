package unnamed;

/**
 * Told by DynamicGridView when a drag starts and each time the dragged item changes position.
 */
public interface DragListener {
    void onDragStarted(int position);

    void onDragMoved(int from, int to);
}
