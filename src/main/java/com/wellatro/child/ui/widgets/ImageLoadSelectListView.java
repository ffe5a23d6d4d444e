/*
 * A ListView of image-loading choices, filled by an ImageLoadAdapter that is given this view, with
 * a divider whose color follows the application's night-mode flag as read when the view is built.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import unnamed.ImageLoadAdapter;

/**
 * The settings list that picks when images load (always, on Wi-Fi only, never).
 */
public class ImageLoadSelectListView extends ListView {
    BaseAdapter imageLoadAdapter = new ImageLoadAdapter(ImageLoadSelectListView.this);

    public ImageLoadSelectListView(Context context) {
        super(context);
        if (HipuApplication.getInstance().nightMode) {
            setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg_nt)));
        } else {
            setDivider(new ColorDrawable(getResources().getColor(R.color.divider_bg)));
        }
        // Must come after setDivider, which resets the height to the drawable's intrinsic height
        // (-1 for a ColorDrawable). The value is in pixels, not dp.
        setDividerHeight(1);
        setAdapter(imageLoadAdapter);
    }
}
