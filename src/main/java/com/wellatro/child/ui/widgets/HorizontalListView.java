package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

import unnamed.AutoAlignTask;
import unnamed.FlingTask;
import unnamed.HorizontalDataObserver;
import unnamed.HorizontalGestureListener;
import unnamed.HorizontalScroller;
import unnamed.Logger2;

/**
 * A row of adapter views scrolled sideways with scrollBy. Children keep their positions in scroll
 * space: child i shows item leftIndex + i, rightIndex is the item after the last child. After a
 * drag or a fling the row aligns a child's left edge to its own left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public static String LOG_TAG = HorizontalListView.class.getSimpleName();

    public boolean dataChanged = false;
    public boolean resetPending = false;
    public boolean disallowParentIntercept = true;
    public boolean isFlinging = false;
    public boolean isAligning = false;
    public boolean scrollForward = true;
    public int leftIndex = 0;
    public int rightIndex = 0;
    public int displayWidth = 0;
    public HorizontalScroller scroller;
    public ListAdapter adapter;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnItemSelectedListener onItemSelectedListener;

    private final HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);
    private final FlingTask flingTask = new FlingTask(this);
    private final AutoAlignTask alignTask = new AutoAlignTask(this);
    private final LinkedList<View> recycled = new LinkedList<View>();
    private GestureDetector gestureDetector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScroller(this, context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
    }

    public static void log(HorizontalListView view, String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so the old adapter's changes
        // stop reaching this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Any adapter change, null included, starts over at item 0.
        reset();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(getLeftVisibleChild());
    }

    /** Shows the item at position as the first one. */
    @Override
    public void setSelection(int position) {
        // With both indexes equal and no children, refreshLayout fills rightward from scroll 0
        // starting at position, and nothing is added to its left.
        leftIndex = position;
        rightIndex = position;
        recycleChildren();
        removeAllViewsInLayout();
        scrollTo(0, 0);
        refreshLayout(true);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        onItemSelectedListener = listener;
    }

    /** Adapter position of the first child that shows on screen. */
    public int getFirstVisibleItem() {
        return leftIndex + getLeftVisibleChild();
    }

    /** Index among the children of the first child whose right edge is past the left edge. */
    public int getLeftVisibleChild() {
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > scrollX) {
                return i;
            }
        }
        return 0;
    }

    /** Index among the children of the last child whose left edge is before the right edge. */
    public int getRightVisibleChild() {
        int right = getScrollX() + displayWidth;
        // The loop stops before 0, so child 0 is the fallback even when it is off screen.
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (getChildAt(i).getLeft() < right) {
                return i;
            }
        }
        return 0;
    }

    /** Keeps the children for reuse as convert views; removing them is the caller's part. */
    public void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.offer(getChildAt(i));
        }
    }

    /** Back to the first item with nothing laid out and no motion running. */
    public void reset() {
        // Pending fling and align steps are dropped first, so neither moves the emptied row.
        removeCallbacks(flingTask);
        removeCallbacks(alignTask);
        scroller.abortAnimation();
        isFlinging = false;
        isAligning = false;
        leftIndex = 0;
        rightIndex = 0;
        recycleChildren();
        removeAllViewsInLayout();
        scrollTo(0, 0);
        // The refill happens in onLayout.
        requestLayout();
    }

    /**
     * Drops the children that went off screen and adds the items that came into it, on both
     * sides; redraw also invalidates the view.
     */
    public void refreshLayout(boolean redraw) {
        synchronized (this) {
            dataChanged = false;
        }
        // Nothing is laid out before the view has a height or while it has no adapter.
        if (adapter == null || getHeight() == 0) {
            return;
        }
        int left = getScrollX();
        int right = left + displayWidth;
        // At least one child always stays, so the fill below has an edge to start from.
        while (getChildCount() > 1 && getChildAt(0).getRight() < left) {
            recycled.offer(getChildAt(0));
            removeViewInLayout(getChildAt(0));
            leftIndex++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() > right) {
            recycled.offer(getChildAt(getChildCount() - 1));
            removeViewInLayout(getChildAt(getChildCount() - 1));
            rightIndex--;
        }
        // An empty row fills from the scroll position. Example: scrollX 0, width 480, items 200
        // wide gives children at 0-200, 200-400 and 400-600, and rightIndex ends at 3.
        int edge = getChildCount() == 0 ? left : getChildAt(getChildCount() - 1).getRight();
        // Filling stops at the adapter's end on the right and at item 0 on the left.
        while (edge < right && rightIndex < adapter.getCount()) {
            edge = addChild(rightIndex++, getChildCount(), edge, true);
        }
        edge = getChildCount() == 0 ? left : getChildAt(0).getLeft();
        while (edge > left && leftIndex > 0) {
            edge = addChild(--leftIndex, 0, edge, false);
        }
        if (redraw) {
            invalidate();
        }
    }

    /** Lays out item position beside edge (after it, or before it) and returns its far side. */
    private int addChild(int position, int index, int edge, boolean after) {
        // With nothing recycled, poll gives null and the adapter makes a new view.
        View child = adapter.getView(position, recycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Only a positive width is exact. WRAP_CONTENT, MATCH_PARENT and 0 are all measured
        // unspecified, which gives the child's own width.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        int width = child.getMeasuredWidth();
        if (after) {
            child.layout(edge, 0, edge + width, getHeight());
            return edge + width;
        }
        child.layout(edge - width, 0, edge, getHeight());
        return edge - width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Set before refreshLayout, which uses it for the right edge.
        displayWidth = r - l;
        resetPending = false;
        refreshLayout(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event, including those a child consumed.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // GestureDetector reports a fling during ACTION_UP, before this check. So a release that
        // flings does not also start an alignment.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging && !isAligning) {
            startAutoAlign(null, true);
        }
        return handled;
    }

    /** A touch stops a running fling; an alignment runs on. */
    public boolean handleDown(MotionEvent e) {
        if (isFlinging) {
            removeCallbacks(flingTask);
            scroller.abortAnimation();
            isFlinging = false;
        }
        return true;
    }

    /** velocityX is positive forward; the row travels a quarter of it in pixels. */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (getChildCount() < 1) {
            return false;
        }
        scrollForward = velocityX > 0;
        isFlinging = true;
        scroller.fling(getScrollX(), 0, (int) velocityX, 0, 0, (int) (velocityX / 4), 0, 0);
        // Any queued step is removed before posting, so only one fling task runs.
        removeCallbacks(flingTask);
        post(flingTask);
        return true;
    }

    /** dx cut so that the row stops at its first item's left and its last item's right. */
    public int limitScrollDistance(int dx) {
        if (getChildCount() < 1 || adapter == null) {
            return 0;
        }
        int scrollX = getScrollX();
        int x = scrollX + dx;
        // At the first item, x stays no further left than child 0's left. A row already past that
        // point is held where it is rather than moved out further. Example: scrollX 30, left 0, dx
        // -50 gives -30.
        if (dx < 0 && leftIndex == 0) {
            x = Math.max(x, Math.min(scrollX, getChildAt(0).getLeft()));
        } else if (dx > 0 && rightIndex >= adapter.getCount()) {
            // The same limit applies at the end, once the last item is laid out.
            x = Math.min(x, Math.max(scrollX, getChildAt(getChildCount() - 1).getRight() - displayWidth));
        }
        return x - scrollX;
    }

    /**
     * Moves the row so that a child's left edge meets the view's: the next child going forward,
     * the one under the edge going back, the nearer one for null; never past either end.
     */
    public void startAutoAlign(Boolean forward, boolean animate) {
        if (getChildCount() < 1 || adapter == null) {
            return;
        }
        int scrollX = getScrollX();
        View child = getChildAt(getLeftVisibleChild());
        int target = child.getLeft();
        // For null the row moves on when more than half the child has gone. Example: width 200,
        // left 0, scrollX 120 gives target 200. Going forward, any overlap moves on.
        if (forward == null ? scrollX - child.getLeft() > child.getWidth() / 2 : forward && scrollX > child.getLeft()) {
            target = child.getRight();
        }
        if (rightIndex >= adapter.getCount()) {
            target = Math.min(target, getChildAt(getChildCount() - 1).getRight() - displayWidth);
        }
        // Applied last, so when the items are narrower than the view, the start wins.
        if (leftIndex == 0) {
            target = Math.max(target, getChildAt(0).getLeft());
        }
        removeCallbacks(alignTask);
        if (animate) {
            // An animated move is driven by alignTask. An immediate move refreshes and reports the
            // item here.
            scroller.startScrollStep(scrollX, 0, target - scrollX, 0, 0);
            post(alignTask);
        } else {
            scrollBy(target - scrollX, 0);
            refreshLayout(true);
            notifyFirstVisibleItem(getFirstVisibleItem());
        }
    }

    /** Reports the item the row came to rest on to the item-selected listener. */
    public void notifyFirstVisibleItem(int position) {
        // For a position outside the laid-out children getChildAt gives null, and nothing is
        // reported.
        View child = getChildAt(position - leftIndex);
        if (onItemSelectedListener != null && child != null) {
            onItemSelectedListener.onItemSelected(this, child, position, adapter.getItemId(position));
        }
    }
}
