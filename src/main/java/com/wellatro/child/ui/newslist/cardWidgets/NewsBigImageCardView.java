/*
 * Shows a news card with one large image above the shared fields of NewsBaseCardView. The image
 * appears only when the article has an image URL and Wi-Fi is available.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class NewsBigImageCardView extends NewsBaseCardView {
	private static final String TAG = NewsBigImageCardView.class.getSimpleName();
	
	private YdNetworkImageView largeImage = null;	
	
	public NewsBigImageCardView(Context cxt) {
		this(cxt, null);
	}
	
	public NewsBigImageCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(11)
	public NewsBigImageCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		// This part runs on every setItemData, so a reused card hides or reloads the image for its
		// new item.
		largeImage = (YdNetworkImageView)findViewById(R.id.large_news_image);
		if (TextUtils.isEmpty(newsItem.imageUrl) || !NetworkUtil.isWifiAvailable()) {
			largeImage.setVisibility(GONE);
		} else {
			largeImage.setVisibility(VISIBLE);
			loadImage(largeImage, newsItem.imageUrl, 1, false);
		}
	}
}
