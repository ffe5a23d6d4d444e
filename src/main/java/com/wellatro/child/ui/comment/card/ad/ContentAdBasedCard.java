/*
 * Ad card container that reports a "view" event through AdTracker for the AdData held as its tag
 * each time it is attached to a window, and logs a debug line when the tag holds anything else.
 */
package com.wellatro.child.ui.comment.card.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.AdData;
import unnamed.AdTracker;
import unnamed.Logger2;

/**
 * 广告卡片
 *
 */
public class ContentAdBasedCard extends RelativeLayout {

	public ContentAdBasedCard(Context context) {
		super(context);
	}

	public ContentAdBasedCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The tag must already hold the AdData when the view is attached; the report runs on every
		// attach, so a card attached twice reports twice.
		Object tag = getTag();
		if (tag != null && tag instanceof AdData) {
			AdData adData = (AdData) tag;
			AdTracker.reportEvent(adData, "view");
		} else
		{
			Logger2.debug("AdvertisementLog", "No AdCard data in view");
		}
	}

	@Override 
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
