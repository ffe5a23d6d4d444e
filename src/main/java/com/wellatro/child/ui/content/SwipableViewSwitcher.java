package com.wellatro.child.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.wellatro.child.ui.widgets.SwipeTracker;

import unnamed.ActionBarListener;

/**
 * The two article pages of the article screen. A horizontal swipe clearly longer than it is high
 * is taken from the page and told to the screen (an ActionBarListener): to the right is back, to
 * the left is forward (the rule is SwipeTracker's).
 */
public class SwipableViewSwitcher extends ViewSwitcher {

    private final SwipeTracker swipe;

    public SwipableViewSwitcher(Context context) {
        this(context, null);
    }

    public SwipableViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeTracker(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // SwipeTracker decides whether to take the gesture from the page. Once it has, the later
        // events come to onTouchEvent here.
        return swipe.onIntercept(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that are not a swipe get the ViewSwitcher's normal handling.
        if (!swipe.isSwiping()) {
            return super.onTouchEvent(ev);
        }
        // The screen is told only when the context is an ActionBarListener; otherwise SwipeTracker
        // gets null.
        swipe.onTouch(ev, getContext() instanceof ActionBarListener ? (ActionBarListener) getContext() : null);
        return true;
    }
}
