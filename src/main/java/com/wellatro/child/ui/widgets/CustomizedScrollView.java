/*
 * ScrollView that neither intercepts nor handles touches whose content-relative Y lies strictly
 * between ignoreTop and ignoreBottom, so child views get them. The band comes from XML attributes
 * or setIgnoreArea, and it is off while ignoreBottom is 0 or less.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.beibei.zaojiao.cn.R;

public class CustomizedScrollView extends ScrollView {

    int ignoreTop = 0;
    int ignoreBottom = 0;

    public CustomizedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public CustomizedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomizedScrollView(Context context) {
        // This constructor reads no attributes, so the band starts off.
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wellatro_attr);
        // Reads styleable indexes 1 and 2 as pixel sizes, defaulting to 0.
        ignoreTop = a.getDimensionPixelSize(1, 0);
        ignoreBottom = a.getDimensionPixelSize(2, 0);
        a.recycle();
    }

    public void setIgnoreArea (int top, int bottom) {
        ignoreTop = top;
        ignoreBottom = bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ignoreBottom > 0) {
            // Adding scrollY puts the touch in content coordinates. With a band of 100 to 300 and
            // scrollY 50, a touch at 120 becomes 170, which is inside.
            int touchY = (int)ev.getY() + getScrollY();
            if (touchY < ignoreBottom && touchY > ignoreTop) {
                // Not intercepting lets the touched child receive the gesture.
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ignoreBottom > 0) {
            int touchY = (int)ev.getY() + getScrollY();
            if (touchY < ignoreBottom && touchY > ignoreTop) {
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}
