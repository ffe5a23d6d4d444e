package com.wellatro.child.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ViewSwitcher;

import unnamed.ActionBarListener;

/**
 * The two article pages of the article screen. A horizontal swipe clearly longer than it is high
 * is taken from the page and told to the screen (an ActionBarListener): to the right is back, to
 * the left is forward.
 */
public class SwipableViewSwitcher extends ViewSwitcher {

    private float downX;
    private float downY;
    private boolean swiping;
    private final int minSwipe;

    public SwipableViewSwitcher(Context context) {
        this(context, null);
    }

    public SwipableViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Taken over once the move is mostly horizontal.
                if (Math.abs(dx) > minSwipe / 3 && Math.abs(dx) > 2 * Math.abs(dy)) {
                    swiping = true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            float dx = ev.getX() - downX;
            if (getContext() instanceof ActionBarListener) {
                ActionBarListener listener = (ActionBarListener) getContext();
                if (action == MotionEvent.ACTION_CANCEL || Math.abs(dx) < minSwipe) {
                    listener.onSwipeCancel();
                } else if (dx > 0) {
                    listener.onSwipeBack();
                } else {
                    listener.onSwipeForward();
                }
            }
        }
        return true;
    }
}
