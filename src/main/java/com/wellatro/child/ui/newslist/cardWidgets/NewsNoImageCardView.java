/*
 * A text-only news card that uses the initViews, binding and click handling of NewsBaseCardView
 * unchanged.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

public class NewsNoImageCardView extends NewsBaseCardView {
	private static final String TAG = NewsBigImageCardView.class.getSimpleName();
	
	public NewsNoImageCardView(Context cxt) {
		this(cxt, null);
	}
	
	public NewsNoImageCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(11)
	public NewsNoImageCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Overrides only to call the base, so no image views are looked up.
	 */
	@Override
	protected void initViews() {
		super.initViews();
	}
}
