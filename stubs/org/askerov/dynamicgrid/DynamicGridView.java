// Stand-in for the DynamicGrid library's DynamicGridView (org.askerov.dynamicgrid): a GridView with an edit
// mode in which an item is dragged to another cell and the adapter (the app's DragGridAdapter) reorders its
// items to match. startEditMode(int) starts edit mode (picking up the item at that position while a finger
// is down), stopEditMode() ends it and isEditMode() tells whether it is on. Inside a ScrollView it shows all
// its rows, and the LockableScrollView given to setScrollViewIntegation stops scrolling while an item is
// dragged.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListAdapter;

import unnamed.DragGridAdapter;

public class DynamicGridView extends GridView {

    private static final float WOBBLE_DEGREES = 2f;

    private boolean editMode;
    private boolean wobbleInEditMode = true;
    private LockableScrollView scrollView;
    private OnDropListener dropListener;
    private OnDragListener dragListener;
    private OnSelectedItemBitmapCreationListener bitmapCreationListener;
    private final int touchSlop;

    private boolean touching;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int downPosition = INVALID_POSITION;

    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float dragOffsetX;
    private float dragOffsetY;

    public DynamicGridView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * When on, the items are tilted in turn while edit mode lasts.
     */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
        updateChildren();
    }

    public void setScrollViewIntegation(LockableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Told when a dragged item is dropped.
     */
    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    /**
     * Told when a drag starts and each time the dragged item moves to another position.
     */
    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Told before the picture of a picked-up item is taken (onPreSelectedItemBitmapCreation) and after
     * (onPostSelectedItemBitmapCreation).
     */
    public void setOnSelectedItemBitmapCreationListener(OnSelectedItemBitmapCreationListener listener) {
        bitmapCreationListener = listener;
    }

    /**
     * Starts edit mode. While a finger is down, the item at position is picked up at once; otherwise
     * an item is picked up when it is touched and moved.
     */
    public void startEditMode(int position) {
        editMode = true;
        updateChildren();
        if (touching && position != INVALID_POSITION) {
            startDrag(position);
        }
    }

    /**
     * Ends edit mode, dropping an item that is being dragged.
     */
    public void stopEditMode() {
        if (dragPosition != INVALID_POSITION) {
            endDrag();
        }
        editMode = false;
        updateChildren();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In a ScrollView the height is unbounded: all rows are laid out and the ScrollView scrolls.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateChildren();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                downPosition = pointToPosition((int) x, (int) y);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = x;
                lastY = y;
                if (dragPosition != INVALID_POSITION) {
                    dragTo(x, y);
                    return true;
                }
                if (editMode && downPosition != INVALID_POSITION
                        && Math.hypot(x - downX, y - downY) > touchSlop && startDrag(downPosition)) {
                    cancelGridTouch(event);
                    dragTo(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                downPosition = INVALID_POSITION;
                if (dragPosition != INVALID_POSITION) {
                    endDrag();
                    cancelGridTouch(event);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - dragOffsetX, lastY - dragOffsetY, null);
        }
    }

    private DragGridAdapter<?> dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridAdapter ? (DragGridAdapter<?>) adapter : null;
    }

    /**
     * Picks up the item: its picture follows the finger while its cell stays empty.
     */
    private boolean startDrag(int position) {
        DragGridAdapter<?> adapter = dragAdapter();
        View view = getChildAt(position - getFirstVisiblePosition());
        if (adapter == null || view == null || !adapter.canReorder(position)
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        long id = adapter.getItemId(position);
        if (bitmapCreationListener != null) {
            bitmapCreationListener.onPreSelectedItemBitmapCreation(view, position, id);
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        if (bitmapCreationListener != null) {
            bitmapCreationListener.onPostSelectedItemBitmapCreation(view, position, id);
        }
        dragOffsetX = lastX - view.getLeft();
        dragOffsetY = lastY - view.getTop();
        dragPosition = position;
        setScrollLocked(true);
        updateChildren();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
        invalidate();
        return true;
    }

    /**
     * Moves the dragged item to the cell under the finger when that cell may be reordered.
     */
    private void dragTo(float x, float y) {
        DragGridAdapter<?> adapter = dragAdapter();
        int target = pointToPosition((int) x, (int) y);
        if (adapter != null && target != INVALID_POSITION && target != dragPosition && adapter.canReorder(target)) {
            int from = dragPosition;
            // In this stub, the moved items jump to their new cells through notifyDataSetChanged,
            // while the library animates the shifted cells into place. This stub also never
            // scrolls the grid when the finger nears the grid's top or bottom edge, which the
            // library does during a drag.
            adapter.reorderItems(from, target);
            dragPosition = target;
            adapter.notifyDataSetChanged();
            if (dragListener != null) {
                dragListener.onDragPositionsChanged(from, target);
            }
        }
        invalidate();
    }

    private void endDrag() {
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        setScrollLocked(false);
        updateChildren();
        if (dropListener != null) {
            dropListener.onActionDrop();
        }
        invalidate();
    }

    /**
     * Ends the grid's own handling of the gesture (press, click, long press) once a drag owns it.
     */
    private void cancelGridTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void setScrollLocked(boolean locked) {
        if (scrollView != null) {
            scrollView.setScrollingEnabled(!locked);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(locked);
        }
    }

    /**
     * Hides the cell of the dragged item and tilts the items while wobbling.
     */
    private void updateChildren() {
        int first = getFirstVisiblePosition();
        boolean wobble = editMode && wobbleInEditMode;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(first + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
            // The tilt here is fixed, +2 or -2 degrees by child index, and is set again on each
            // layout. The DynamicGrid library instead runs a repeating rotation animation for its
            // wobble.
            child.setRotation(wobble ? (i % 2 == 0 ? WOBBLE_DEGREES : -WOBBLE_DEGREES) : 0f);
        }
    }

    /**
     * Told when a dragged item is dropped.
     */
    public interface OnDropListener {
        void onActionDrop();
    }

    /**
     * Told when a drag starts and each time the dragged item changes position.
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    /**
     * Told around taking the picture of a picked-up item: before (onPreSelectedItemBitmapCreation)
     * and after (onPostSelectedItemBitmapCreation).
     */
    public interface OnSelectedItemBitmapCreationListener {
        void onPreSelectedItemBitmapCreation(View selectedView, int position, long itemId);

        void onPostSelectedItemBitmapCreation(View selectedView, int position, long itemId);
    }
}
