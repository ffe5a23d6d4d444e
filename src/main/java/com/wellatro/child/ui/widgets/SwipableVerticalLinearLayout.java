package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.ActionBarListener;

/**
 * The root of a screen that closes with a swipe: a horizontal swipe clearly longer than it is
 * high is taken from the children and told to the listener: to the right is back, to the left
 * forward, a short or cancelled one cancel.
 */
public class SwipableVerticalLinearLayout extends LinearLayout {
    private ActionBarListener listener;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int minSwipe;

    public SwipableVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    public void setOnSwipingListener(ActionBarListener listener) {
        this.listener = listener;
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
                if (listener != null && Math.abs(dx) > minSwipe / 3 && Math.abs(dx) > 2 * Math.abs(dy)) {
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
            if (listener != null) {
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
