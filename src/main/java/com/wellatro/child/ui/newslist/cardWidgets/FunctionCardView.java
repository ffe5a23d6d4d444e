package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of a news list for a function card (ctype "function").
 */
public class FunctionCardView extends TextCardView {

    /**
     * Only constructors. The shown text comes from TextCardView.setItemData.
     */
    public FunctionCardView(Context context) {
        super(context);
    }

    public FunctionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
