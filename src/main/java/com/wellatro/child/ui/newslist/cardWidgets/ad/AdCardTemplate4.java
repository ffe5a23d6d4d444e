/*
 * Ad card with a title, a source line, a logo text label and one small image that opens the ad
 * when tapped. bindViews runs once and looks up the views. bindContent hides the title when it is
 * empty. It hides the source when it is empty or equals the generic promotion label. It shows the
 * logo text only when a logo URL exists. It then loads the image.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.AdCardClickListener;
import unnamed.Logger2;

public class AdCardTemplate4 extends AdBaseCardView {
	private static final String TAG = AdCardTemplate4.class.getSimpleName();
	protected View.OnClickListener clickListener;

	protected TextView titleView, sourceView, countView;
	protected YdNetworkImageView smallImageView;

	public AdCardTemplate4(Context context) {
		this(context, null);
	}

	public AdCardTemplate4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdCardTemplate4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lowercases the name and strips ".png" before looking it up, then reads the matching
	 * R.drawable field by reflection. If the field is missing, or the name is null, the exception
	 * is caught and -1 is returned.
	 */
	private int getDrawableId(String name) {
		int id = -1;
		try {
			if (name.endsWith(".png")) {
				name = name.toLowerCase().replace(".png", "");
			}
			id = com.beibei.zaojiao.cn.R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			Logger2.debug(TAG, "Cannot get drawable title:" + name);
		}
		return id;
	}

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		super.bindViews();
		titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source);

		smallImageView = (YdNetworkImageView) findViewById(R.id.small_image);

		countView = (TextView) findViewById(R.id.txtCount);

		clickListener = new AdCardClickListener(this);
		smallImageView.setOnClickListener(clickListener);
	}

	@Override
	protected void bindContent() {
		// Without both the list item and the ad data there is nothing to bind, so the views keep
		// their previous state.
		if (listItem == null || adData == null) {
			return;
		}
		if (titleView != null) {
			titleView.setText(adData.title);

			// The text is set first either way, so a null or empty title leaves the view empty as
			// well as hidden.
			if (TextUtils.isEmpty(adData.title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		}
		
		// source
		if (TextUtils.isEmpty(adData.source) || TextUtils.equals(adData.source, "推广")) {
			sourceView.setVisibility(View.GONE);
		} else {
			sourceView.setText(adData.source);
			sourceView.setVisibility(View.VISIBLE);
		}
		
		// ad logo
		if (TextUtils.isEmpty(adData.logoUrl)) {
			countView.setVisibility(View.GONE);
		} else {
			// The label is shown only when a logo URL exists, although its text comes from
			// logoText.
			countView.setVisibility(View.VISIBLE);
			countView.setText(adData.logoText);
			getDrawableId(adData.logoName);
		}
		loadImages();

	}

	public void loadImages() {
		// Public so the image can be reloaded apart from the rest of bindContent, using the single
		// imageUrl of the ad data.
		loadImage(smallImageView, adData.imageUrl, 0);
	}

}
