/*
 * Binds one CategoryChannel to its view: the name into the title, the image when a URL is given,
 * and a click listener that holds this item.
 */
package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;

import unnamed.CategoryChannel;
import unnamed.CategoryClickListener;

/**
 * A channel category of the explore page; a tap lists the category's channels.
 */
public class ExploreCardCategoryItem extends LinearLayout {
    /**
     * Kept for the click listener, which receives this item.
     */
    public CategoryChannel category = null;

    public ExploreCardCategoryItem(Context context) {
        super(context);
    }

    public ExploreCardCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CategoryChannel data) {
        category = data;
        ((TextView) findViewById(R.id.title)).setText(data.name);
        // An empty or null URL skips the image load, so the image view keeps what it showed
        // before.
        if (!TextUtils.isEmpty(data.imageUrl)) {
            ((YdNetworkImageView) findViewById(R.id.image)).setImageUrl(data.imageUrl, 3, true);
        }
        // A new listener on each call; it replaces the previous one.
        setOnClickListener(new CategoryClickListener(this));
    }
}
