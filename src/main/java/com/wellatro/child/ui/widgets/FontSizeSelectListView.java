/*
 * ListView that shows a FontSizeAdapter, with 1-pixel dividers colored for night or day mode at
 * construction.
 */
package com.wellatro.child.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import unnamed.FontSizeAdapter;

public class FontSizeSelectListView extends ListView {
    BaseAdapter fontSizeAdapter = new FontSizeAdapter(FontSizeSelectListView.this);

    public FontSizeSelectListView(Context context) {
        super(context);

        if (HipuApplication.getInstance().nightMode) {
            this.setDividerColor(getResources().getColor(R.color.divider_bg_nt));
        } else {
            this.setDividerColor(getResources().getColor(R.color.divider_bg));
        }

        setAdapter(fontSizeAdapter);
    }

    public void setDividerColor(final int color) {
        setDivider(new ColorDrawable(color));
        // setDivider takes the height from the drawable, and a ColorDrawable has no intrinsic
        // height, so the height is set after it.
        setDividerHeight(1);
    }
}
