/*
 * Ad card that lays out up to three network images in a row. bindViews runs its lookups once: it
 * finds the three image views and gives each the same height, taken from the screen width minus
 * side padding and two image margins, scaled by a fixed 219:909 ratio. bindContent then loads each
 * non-empty URL from the ad data into the image view at the same index.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

public class AdCardTemplate3x extends AdCardBasedTemplate {

	YdNetworkImageView[] imageViews;



	public AdCardTemplate3x(Context context) {
		super(context);
	}

	public AdCardTemplate3x(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate3x(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    /**
     * The cast requires the view to sit inside a LinearLayout; under any other parent type it
     * throws ClassCastException.
     */
    private void setViewHeight(View v, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
    	params.height = height;
    	v.setLayoutParams(params);
    }
	@Override
	protected void bindViews() {
		// The flag makes repeated calls harmless, so the lookups and height changes are applied
		// only once.
		if (viewsBound) {
			return;
		}
		super.bindViews();
		imageViews = new YdNetworkImageView[3];
		imageViews[0] = (YdNetworkImageView) findViewById(R.id.news_img1);
		imageViews[1] = (YdNetworkImageView) findViewById(R.id.news_img2);
		imageViews[2] = (YdNetworkImageView) findViewById(R.id.news_img3);

		View iv = (View) imageViews[0].getParent();
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		iv.measure(params.width, params.height);
		// Adjust image height according to the padding and layout_margin
		float preferImgPadding = getResources().getDimension(R.dimen.left_padding);
		float preferTextPadding = getResources().getDimension(R.dimen.right_padding);
		float imgMargin = getResources().getDimension(R.dimen.multiple_img_margin);
		// For example, a 1080 px wide screen, 30 px of padding on each side and a 10 px margin
		// give (1080 - 60 - 20) * 219 / 909 ≈ 240.9, which truncates to 240 px.
		int img_height = (int) ((HipuApplication.getInstance().screenWidth
				- preferImgPadding - preferTextPadding - 2 * imgMargin) * 219F / 909F);
		for (YdNetworkImageView imageView : imageViews) {
			setViewHeight(imageView, img_height);
		}
	}

	@Override
	protected void bindContent() {
		super.bindContent();
		if (adData.imageUrls != null) {
			// Both bounds apply: URLs past the third are ignored, and a slot whose URL is null or
			// empty keeps whatever image it already had.
			for (int i = 0; i < adData.imageUrls.length && i < imageViews.length; i++) {
				String url = adData.imageUrls[i];
				if (!TextUtils.isEmpty(url)) {
					loadImage(imageViews[i], url, 0);
				}
			}
		}
	}

}
