/*
 * Shows a news card with a row of three network images, on top of the shared fields handled by
 * NewsBaseCardView. The images load only when Wi-Fi is available and the article has at least
 * three image URLs; otherwise the whole image row is hidden.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class MultiImageNewsCardView extends NewsBaseCardView {
	
	private YdNetworkImageView newsImage1;	
	private YdNetworkImageView newsImage2;
	private YdNetworkImageView newsImage3;
	View imageLine;
	
	public MultiImageNewsCardView(Context cxt) {
		this(cxt, null);
	}
	
	public MultiImageNewsCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(11)
	public MultiImageNewsCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initViews() {
		// Unlike the guarded base lookups, the code after super.initViews runs on every
		// setItemData, so a reused card re-checks the image row for its new item.
		super.initViews();
		newsImage1 = (YdNetworkImageView)findViewById(R.id.news_img1);
		newsImage2 = (YdNetworkImageView)findViewById(R.id.news_img2);
		newsImage3 = (YdNetworkImageView)findViewById(R.id.news_img3);
		imageLine = findViewById(R.id.imgLine);
		
		
		// newsItem is set in setItemData before initViews is called; URLs beyond the first three
		// are ignored.
		if (!NetworkUtil.isWifiAvailable() || newsItem.imageUrls == null || newsItem.imageUrls.size()<3) {
			imageLine.setVisibility(GONE);
		} else {
			imageLine.setVisibility(VISIBLE);
			
			loadImage(newsImage1, newsItem.imageUrls.get(0), 3, true);
			loadImage(newsImage2, newsItem.imageUrls.get(1), 3, true);
			loadImage(newsImage3, newsItem.imageUrls.get(2), 3, true);
		}
	}
}
