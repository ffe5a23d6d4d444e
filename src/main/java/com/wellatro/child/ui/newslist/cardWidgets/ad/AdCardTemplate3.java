/*
 * Card ad that extends AdCardTemplate4 with a large image view found at first binding. Content
 * binding is left to the parent. loadImages loads the ad's single image URL into the large image
 * with display mode 0.
 */
package com.wellatro.child.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

/**
 * 图生文 Card 模板
 */
public class AdCardTemplate3 extends AdCardTemplate4 {
    private static final String TAG = AdCardTemplate3.class.getSimpleName();

    private YdNetworkImageView largeImageView;

    public AdCardTemplate3(Context context) {
        this(context, null);
    }

    public AdCardTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdCardTemplate3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        if (!viewsBound) {
            super.bindViews();
            largeImageView = (YdNetworkImageView) findViewById(R.id.large_image);
        }
    }

    /**
     * Overrides only to call the parent, so this template binds no content of its own.
     */
    @Override
    protected void bindContent() {
        super.bindContent();
    }

    

    /**
     * Unless the list loads content at init, the image is left as it is; an empty URL hides it.
     */
    @Override
    public void loadImages() {
        loadImage(largeImageView, adData.imageUrl, 0);
    }
}
