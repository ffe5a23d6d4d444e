/*
 * Once inflated, finds the refresh icon and makes the whole row a click target, through a
 * RecChnRefreshClickListener given this header. The refresher field is null until other code
 * assigns it.
 */
package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beibei.zaojiao.cn.R;

import unnamed.ExploreFragment;
import unnamed.RecChnRefreshClickListener;

/**
 * Title row of the recommended channels; its refresh icon asks for other recommendations.
 */
public class ExploreCardRecChnHeader extends LinearLayout {
    public ExploreFragment refresher = null;
    public View refreshIcon = null;

    public ExploreCardRecChnHeader(Context context) {
        super(context);
    }

    public ExploreCardRecChnHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Kept in a public field, where the click listener can reach it through this header.
        refreshIcon = findViewById(R.id.refreshIcon);
        setOnClickListener(new RecChnRefreshClickListener(this));
    }
}
