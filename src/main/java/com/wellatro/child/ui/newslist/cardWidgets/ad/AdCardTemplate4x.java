/*
 * Reuses the three-image ad card as it is. Its three constructors only forward to the parent, so
 * it adds no state or binding of its own.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.util.AttributeSet;

public class AdCardTemplate4x extends AdCardTemplate3x {

	public AdCardTemplate4x(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdCardTemplate4x(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate4x(Context context) {
		super(context);
	}
}
