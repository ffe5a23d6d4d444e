package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of a news list for an encyclopedia card (ctype "baike").
 */
public class BaikeCardView extends TextCardView {

    /**
     * Only constructors. The text comes from TextCardView.setItemData.
     */
    public BaikeCardView(Context context) {
        super(context);
    }

    public BaikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
