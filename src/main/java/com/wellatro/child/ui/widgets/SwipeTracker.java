package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import unnamed.ActionBarListener;

/**
 * The swipe rule of the swipable views (SwipableVerticalLinearLayout, SwipableViewSwitcher): a
 * horizontal move clearly longer than it is high is taken from the children; when it ends, to the
 * right is back, to the left forward, a short or cancelled one cancel.
 */
public class SwipeTracker {
    private float downX;
    private float downY;
    private boolean swiping;
    private final int minSwipe;

    public SwipeTracker(Context context) {
        // Six touch slops make a full swipe, and the takeover happens at a third of that. Example:
        // slop 8 gives 48 px, taken past 16 px.
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public boolean isSwiping() {
        return swiping;
    }

    /** The view's onInterceptTouchEvent: whether the swipe is taken (only while enabled). */
    public boolean onIntercept(MotionEvent ev, boolean enabled) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new touch starts untaken.
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Taken over once the move is mostly horizontal.
                if (enabled && Math.abs(dx) > minSwipe / 3 && Math.abs(dx) > 2 * Math.abs(dy)) {
                    swiping = true;
                }
                break;
            default:
                break;
        }
        // Once taken, a swipe stays taken until onTouch sees up or cancel, or a new down arrives.
        return swiping;
    }

    /** The view's onTouchEvent while swiping: at its end the swipe is told to the listener, if any. */
    public void onTouch(MotionEvent ev, ActionBarListener listener) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // The distance is measured from the down point, so it includes movement before the
            // takeover.
            float dx = ev.getX() - downX;
            if (listener != null) {
                // A cancelled gesture always counts as cancel, however far it went.
                if (action == MotionEvent.ACTION_CANCEL || Math.abs(dx) < minSwipe) {
                    listener.onSwipeCancel();
                } else if (dx > 0) {
                    listener.onSwipeBack();
                } else {
                    listener.onSwipeForward();
                }
            }
        }
    }
}
