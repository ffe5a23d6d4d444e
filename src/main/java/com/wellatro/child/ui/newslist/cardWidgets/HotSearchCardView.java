package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of a news list for a hot-search card (ctype "hot_search").
 */
public class HotSearchCardView extends TextCardView {

    /**
     * Only constructors. The shown text comes from TextCardView.setItemData.
     */
    public HotSearchCardView(Context context) {
        super(context);
    }

    public HotSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
