/*
 * App ad card that adds a large image to its parent's icon, name, summary and count. After the
 * parent binds content, the large image takes the second entry of the ad's image URL array. It is
 * hidden when that entry is empty and loaded through the base loader otherwise.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

public class AdCardTemplate10 extends AdAppTemplate5 {
    private static final String TAG = AdCardTemplate10.class.getSimpleName();

    private YdNetworkImageView largeImage;

    public AdCardTemplate10(Context context) {
        super(context);
    }

    public AdCardTemplate10(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate10(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        if (!viewsBound) {
            super.bindViews();
            largeImage = (YdNetworkImageView) findViewById(R.id.large_image);
        }
    }

    @Override
    protected void bindContent() {
        super.bindContent();

        // With no array, or fewer than two entries, the large image is not touched and keeps its
        // state from the previous bind.
        if (adData.imageUrls != null && adData.imageUrls.length > 1) {
            String imgUrl = adData.imageUrls[1];
            if (TextUtils.isEmpty(imgUrl))
                largeImage.setVisibility(View.GONE);
            else
                loadImage(largeImage, imgUrl, 0);
        }
    }
}
