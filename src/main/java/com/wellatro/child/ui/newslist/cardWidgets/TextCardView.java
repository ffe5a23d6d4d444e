/*
 * Base row for cards that show only text in a news list. On its first call, setItemData creates a
 * single padded 16 sp TextView. On every call it sets the text colour from the application's night
 * mode, picks the text for the item, and stores the item as the row's tag.
 */
package com.wellatro.child.ui.newslist.cardWidgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.newslist.NewsListView;

import unnamed.ListItem;
import unnamed.NewsItem;

/**
 * Row of a news list for a card that shows one text: the row's description, else the description of the
 * entry's card data, else the entry's title.
 */
public abstract class TextCardView extends LinearLayout {
    private TextView textView;

    public TextCardView(Context context) {
        super(context);
    }

    public TextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemData(NewsListView listView, ListItem item) {
        // The TextView is created once and reused when the row is rebound to another item.
        if (textView == null) {
            textView = new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        textView.setTextColor(getResources().getColor(
                HipuApplication.getInstance().nightMode ? R.color.title_text_nt : R.color.title_text));
        // Example: an empty description, with a NewsItem whose channelData description is
        // non-empty, shows that description; if channelData or its description is missing, the
        // news title is shown. When data is not a NewsItem, the description is shown even if it is
        // empty.
        NewsItem news = item.data instanceof NewsItem ? (NewsItem) item.data : null;
        String text = item.description;
        if (TextUtils.isEmpty(text) && news != null) {
            text = news.channelData != null && !TextUtils.isEmpty(news.channelData.description)
                    ? news.channelData.description : news.title;
        }
        textView.setText(text);
        // Code holding the row can get the bound item back with getTag.
        setTag(item);
    }
}
