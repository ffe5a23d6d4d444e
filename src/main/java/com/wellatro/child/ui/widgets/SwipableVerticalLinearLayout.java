package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.ActionBarListener;

/**
 * The root of a screen that closes with a swipe: a horizontal swipe clearly longer than it is
 * high is taken from the children and told to the listener: to the right is back, to the left
 * forward, a short or cancelled one cancel (the rule is SwipeTracker's).
 */
public class SwipableVerticalLinearLayout extends LinearLayout {
    private ActionBarListener listener;
    private final SwipeTracker swipe;

    public SwipableVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipe = new SwipeTracker(context);
    }

    public void setOnSwipingListener(ActionBarListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener nothing is intercepted, and the children get every event.
        return swipe.onIntercept(ev, listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a swipe in progress the layout handles touches as usual.
        if (!swipe.isSwiping()) {
            return super.onTouchEvent(ev);
        }
        // Every event of a swipe is consumed. Only its up or cancel reaches the listener.
        swipe.onTouch(ev, listener);
        return true;
    }
}
