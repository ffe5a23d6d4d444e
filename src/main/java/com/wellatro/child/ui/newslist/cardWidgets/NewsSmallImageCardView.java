/*
 * Small-image card for a media article, built on the base news card. initViews looks up the image,
 * video tag and image frame, and it shows and loads the image only when the item has an image URL
 * and Wi-Fi is available. bindData then shows the time text only for items with no image URL. The
 * item's image URL is read in initViews, so newsItem must already be set when it runs.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.NetworkUtil;

/**
 * 小图卡片媒体文章
 */
public class NewsSmallImageCardView extends NewsBaseCardView {

    ImageView videoTagView = null;
    View imageFrame = null;
    private YdNetworkImageView newsImage = null;

    public NewsSmallImageCardView(Context context) {
        this(context, null);
    }

    public NewsSmallImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewsSmallImageCardView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(){
        super.initViews();
        newsImage = (YdNetworkImageView)findViewById(R.id.news_image);
        videoTagView = (ImageView)findViewById(R.id.video_tag);
        imageFrame = findViewById(R.id.news_image_frame);
        // Both conditions are needed. With an empty URL or without Wi-Fi, the whole frame is
        // hidden and no image load is started.
        if (!TextUtils.isEmpty(newsItem.imageUrl) && NetworkUtil.isWifiAvailable()) {
            imageFrame.setVisibility(VISIBLE);
            loadImage(newsImage, newsItem.imageUrl, 3, false);
        }else{
            imageFrame.setVisibility(GONE);
        }
    }

    @Override
    protected void bindData(){
        super.bindData();
        // An item with an image URL hides the time even when its image frame was hidden for lack
        // of Wi-Fi.
        if(TextUtils.isEmpty(newsItem.imageUrl))
            newsTime.setVisibility(VISIBLE);
        else
            newsTime.setVisibility(GONE);
    }

}
