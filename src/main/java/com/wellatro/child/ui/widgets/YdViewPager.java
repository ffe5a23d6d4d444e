/*
 * A ViewPager that catches any exception thrown by its own intercept check and then declines to
 * intercept, leaving the touch to the child views.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YdViewPager extends ViewPager {
	public YdViewPager(Context context) {
		super(context);
	}

	public YdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean toIntercept = false;
		try {
			toIntercept = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			// errors from the pager's touch handling are ignored; do not intercept
		}
		return toIntercept;
	}
}
