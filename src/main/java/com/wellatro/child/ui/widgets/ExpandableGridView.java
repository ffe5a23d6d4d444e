/*
 * GridView that reports the full height of all its rows, for use inside a scrolling parent.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableGridView extends GridView
{
	public ExpandableGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ExpandableGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ExpandableGridView(Context context)
	{
		super(context);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a huge size lets the grid grow to fit its content. Shifting by 2 keeps the
		// value clear of the two high bits MeasureSpec uses for the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
