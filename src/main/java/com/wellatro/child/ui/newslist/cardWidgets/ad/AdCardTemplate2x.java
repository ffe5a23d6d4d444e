/*
 * Card ad with one large image added to the parent's summary, source and count. At first binding
 * the image height is fixed from the screen width. Each content bind hides the image when the ad
 * has no image URL and otherwise loads it.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;

public class AdCardTemplate2x extends AdCardBasedTemplate {
    YdNetworkImageView largeImageView;




    public AdCardTemplate2x(Context context) {
        super(context);
    }

    public AdCardTemplate2x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate2x(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        if (!viewsBound) {
            super.bindViews();

            largeImageView = (YdNetworkImageView) findViewById(R.id.large_image);
            // The cast needs LinearLayout params, so the image's parent in the layout must be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) largeImageView.getLayoutParams();
            largeImageView.measure(lp.width, lp.height);
            Resources res = getResources();
            float leftPadding = res.getDimension(R.dimen.left_padding);
            float rightPadding = res.getDimension(R.dimen.left_padding);
            // image height is half of the usable width
            lp.height = (int) ((HipuApplication.getInstance().screenWidth - leftPadding - rightPadding) * 500 / 1000);
            // Example: a screen width of 1080 with paddings of 30 each gives (1080 - 30 - 30) *
            // 500 / 1000 = 510 pixels.
            largeImageView.setLayoutParams(lp);
        }
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        if (TextUtils.isEmpty(adData.imageUrl)) {
            largeImageView.setVisibility(View.GONE);
        } else {
            loadImage(largeImageView, adData.imageUrl, 0);
        }
    }
}
