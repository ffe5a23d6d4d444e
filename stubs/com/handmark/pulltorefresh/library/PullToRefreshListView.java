// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshListView):
// PullToRefreshBase around a ListView. The ListView takes the divider, its height and the selector given
// to this view in XML.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * In ascending order, as obtainStyledAttributes requires.
     */
    private static final int[] LIST_ATTRS = {
            android.R.attr.listSelector, android.R.attr.divider, android.R.attr.dividerHeight
    };

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Only the selector, divider and divider height from XML reach this list; the library
        // hands all of this view's attributes to its ListView.
        ListView listView = new ListView(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
            try {
                Drawable selector = a.getDrawable(0);
                if (selector != null) {
                    listView.setSelector(selector);
                }
                if (a.hasValue(1)) {
                    listView.setDivider(a.getDrawable(1));
                }
                if (a.hasValue(2)) {
                    listView.setDividerHeight(a.getDimensionPixelSize(2, 0));
                }
            } finally {
                a.recycle();
            }
        }
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Like the library, this view takes the list's scroll reports and hands them on to the listener
     * set here; the report that a list gives when its listener is registered reaches no one.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (scrollListener == null) {
            getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (scrollListener != null) {
                        scrollListener.onScroll(view, first, visible, total);
                    }
                }
            });
        }
        scrollListener = listener;
    }

    private AbsListView.OnScrollListener scrollListener;
}
