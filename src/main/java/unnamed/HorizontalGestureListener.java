/*
 * Turns GestureDetector callbacks into actions on the HorizontalListView. Down and fling go to the
 * list's own handlers, and drags scroll the list directly. Taps and long presses are matched to
 * the child under the finger and reported to the item listeners at position leftIndex plus the
 * child's index. When disallowParentIntercept is set, a mainly horizontal drag or fling claims the
 * touch stream from the parent.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.widgets.HorizontalListView;

public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    public HorizontalGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * Hit test in screen coordinates: the child's on-screen rectangle is compared with the event's
     * raw position, so no offset conversion is needed. Example: a child at screen x 200 with width
     * 100 contains raw x 250 but not 300, since the right edge is exclusive.
     */
    private boolean isPointInView(MotionEvent e, View v) {
        Rect r = new Rect();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        r.set(x, y, x + v.getWidth(), y + v.getHeight());
        return r.contains((int) e.getRawX(), (int) e.getRawY());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return this.listView.handleDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "onFling: vx=" + velocityX);
        // GestureDetector velocities are in pixels per second; a fling below 600 horizontally is
        // consumed without moving the list.
        if (Math.abs(velocityX) < 600.0f) {
            return true;
        }
        // The parent stream is claimed only when the horizontal speed is more than twice the
        // vertical speed.
        if (this.listView.disallowParentIntercept && Math.abs(velocityX) > Math.abs(velocityY) * 2.0f) {
            this.listView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The velocity is negated so that its sign matches scroll distance: a leftward swipe has a
        // negative vx and becomes a positive, forward value.
        if (this.listView.handleFling(e1, e2, -velocityX, velocityY)) {
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int childCount = this.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.listView.getChildAt(i);
            if (isPointInView(e, child)) {
                if (this.listView.onItemLongClickListener != null) {
                    this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, this.listView.leftIndex + i, this.listView.adapter.getItemId(this.listView.leftIndex + i));
                }
                return;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "onScroll distanceX=" + Math.round(distanceX));
        if (this.listView.disallowParentIntercept && Math.abs(distanceX) > Math.abs(distanceY)) {
            this.listView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // With no children there is nothing to scroll, so the event is left unconsumed.
        if (this.listView.getChildCount() < 1) {
            return false;
        }
        // Drags during a fling or alignment are consumed but ignored, so they don't fight the
        // running task.
        if (this.listView.isFlinging || this.listView.isAligning) {
            return true;
        }
        if (distanceX < 0.0f) {
            this.listView.scrollForward = false;
        } else {
            this.listView.scrollForward = true;
        }
        // distanceX is positive when the finger moves left, which counts as forward.
        // limitScrollDistance may shrink it, and the result is clamped to 100 px either way per
        // event, so a 250 px jump scrolls 100.
        int dx = this.listView.limitScrollDistance((int) distanceX);
        if (dx == 0) {
            return true;
        }
        if (dx > 100) {
            dx = 100;
        }
        if (dx < -100) {
            dx = -100;
        }
        this.listView.scrollBy((int) (((float) dx) * 1.0f), 0);
        this.listView.refreshLayout(true);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "onSingleTapConfirmed: ");
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            if (isPointInView(e, child)) {
                HorizontalListView.log(this.listView, HorizontalListView.LOG_TAG, "onItemClick:" + this.listView.leftIndex + i);
                if (this.listView.onItemClickListener != null) {
                    this.listView.onItemClickListener.onItemClick(this.listView, child, this.listView.leftIndex + i, this.listView.adapter.getItemId(this.listView.leftIndex + i));
                }
                if (this.listView.onItemSelectedListener != null) {
                    this.listView.onItemSelectedListener.onItemSelected(this.listView, child, this.listView.leftIndex + i, this.listView.adapter.getItemId(this.listView.leftIndex + i));
                }
                return true;
            }
        }
        // A tap that hits no child is still consumed.
        return true;
    }
}
