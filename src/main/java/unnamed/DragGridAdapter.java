/*
 * Keeps the grid's items in one list that the BaseAdapter methods read directly, and moves a
 * single item when the grid reorders. Item ids are plain positions, so an item's id changes once
 * it moves; canReorder refuses only position 0.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView: holds its items in order and moves one when the grid reorders.
 * Position 0 stays in place.
 */
public abstract class DragGridAdapter<T> extends BaseAdapter {

    /**
     * Subclasses see this list, and getItems returns it as it is, so changes made through either
     * show up in getCount and getItem.
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * The grid lays the items out in columnCount columns.
     */
    protected DragGridAdapter(Context context, int columnCount) {
    }

    public void add(T item) {
        items.add(item);
    }

    public void insert(int index, T item) {
        items.add(index, item);
    }

    public void addAll(List<T> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Appends the list to the items there are.
     */
    public void appendAll(List<T> list) {
        items.addAll(list);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after reorderItems the same item reports a different id.
        return position;
    }

    public boolean canReorder(int position) {
        return position > 0;
    }

    /**
     * Moves the item at from to to, shifting the ones between.
     */
    public void reorderItems(int from, int to) {
        // Only the upper bound is checked; an out-of-range from or to is ignored. The remove
        // happens before the add, so to indexes the shortened list: with A B C D, from 0 to 2
        // gives B C A D.
        if (from < items.size() && to < items.size()) {
            items.add(to, items.remove(from));
        }
    }
}
