/*
 * Binds one recommended channel to its card. setData reads whether the channel is subscribed from
 * AppState's ChannelManager. It fills the name, summary and image, and rebuilds one row per news
 * item. The same listener is set on the channel block, the subscribe button and every news row.
 * Each news row carries its NewsItem as its tag and R.id.related_news as its id, so the shared
 * listener can tell the rows apart. refreshSubscribeState then sets the button from the subscribed
 * flag, and it can be called again after the flag changes.
 */
package com.wellatro.child.ui.explore.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.explore.data.ExploreRecommendChannels;

import unnamed.AppState;
import unnamed.ChannelManager;
import unnamed.NewsItem;
import unnamed.RecChnItemClickListener;
import unnamed.RecChnSubscribeCallback;
import unnamed.SubscribeCallback;

/**
 * A recommended channel: its image, name and summary (tap opens it), a subscribe button and a few
 * of its news (tap opens the article).
 */
public class ExploreCardRecChnItem extends LinearLayout {
    public boolean subscribed = false;
    /**
     * A callback given this item, open for the code that subscribes the channel.
     */
    public SubscribeCallback subscribeSource = new RecChnSubscribeCallback(this);
    public ExploreRecommendChannels recChannel = null;
    final View.OnClickListener clickListener = new RecChnItemClickListener(this);

    public ExploreCardRecChnItem(Context context) {
        super(context);
    }

    public ExploreCardRecChnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ExploreRecommendChannels rec) {
        recChannel = rec;
        ChannelManager channels = AppState.getInstance().getChannelManager();
        // Without a ChannelManager the channel counts as not subscribed.
        subscribed = channels != null && channels.isSubscribed(rec.channel);

        View channelView = findViewById(R.id.channel);
        channelView.setOnClickListener(clickListener);
        findViewById(R.id.subscribeBtn).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.txtTitle)).setText(rec.channel.name);
        ((TextView) findViewById(R.id.txtSummary)).setText(rec.channel.summary);
        YdNetworkImageView image = (YdNetworkImageView) findViewById(R.id.image);
        // An empty or null image URL skips the load, and the image view keeps its previous
        // content.
        if (!TextUtils.isEmpty(rec.channel.image)) {
            image.setImageUrl(rec.channel.image, 3, true);
        }

        boolean night = HipuApplication.getInstance().nightMode;
        LinearLayout newsView = (LinearLayout) findViewById(R.id.news_container);
        // Cleared first so binding again does not add duplicate rows.
        newsView.removeAllViews();
        for (NewsItem news : rec.news) {
            TextView row = new TextView(getContext());
            // Every news row gets this same id; it marks the row as a news entry, not a unique
            // view.
            row.setId(R.id.related_news);
            row.setText(news.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(getResources().getColor(night ? R.color.content_text_nt : R.color.content_text));
            // 6 dp of vertical padding: at density 2.0 that is 12 px.
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            row.setTag(news);
            row.setOnClickListener(clickListener);
            newsView.addView(row);
        }
        refreshSubscribeState(this);
    }

    public static void refreshSubscribeState(ExploreCardRecChnItem i) {
        TextView button = (TextView) i.findViewById(R.id.subscribeBtn);
        // Shows the "booked" text and disables the button once subscribed, so it cannot be pressed
        // again. Otherwise it shows "book" and stays enabled.
        button.setText(i.subscribed ? R.string.booked : R.string.book);
        button.setEnabled(!i.subscribed);
    }
}
