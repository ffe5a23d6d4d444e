/*
 * Builds an image-and-title cell in code and, when it is tapped, opens the article screen at the
 * bound row of the bound data source. The holder is reused across rows, so bind must run before a
 * tap means anything.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.content.NewsActivity;

/**
 * One image cell of a picture channel's grid (card_image_cell): the doc's picture and title; a
 * tap opens the doc, paging through the grid's data source.
 */
public class NewsViewHolder extends ViewHolder implements View.OnClickListener {
    private final YdNetworkImageView imageView;
    private final TextView titleView;
    private NewsItem item;
    private NewsDataSource dataSource;
    private int position;

    public NewsViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        imageView = new YdNetworkImageView(context);
        imageView.setAdjustViewBounds(true);
        // Keeps the cell tall before the picture arrives: 120 dp in pixels, for example 240 px at
        // density 2.0.
        imageView.setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.title_text));
        // The cast needs the inflated root to be a ViewGroup, and the LinearLayout params assume a
        // LinearLayout parent.
        ViewGroup group = (ViewGroup) view;
        group.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        group.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(this);
    }

    public void bind(NewsItem item, NewsDataSource dataSource, int position) {
        // Every field is overwritten on each bind, so a tap on a recycled cell uses the latest
        // row.
        this.item = item;
        this.dataSource = dataSource;
        this.position = position;
        titleView.setText(item.title);
        // The placeholder is set first, so a doc with an empty imageUrl still shows it.
        imageView.setDefaultImageResId(R.drawable.article_placeholder);
        if (!TextUtils.isEmpty(item.imageUrl)) {
            imageView.setImageUrl(item.imageUrl, 3, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the cell is unbound or its context is not an Activity, because
        // startActivity and overridePendingTransition are called on the Activity.
        if (item == null || !(v.getContext() instanceof Activity)) {
            return;
        }
        // The source is published before the launch so the article screen pages through the same
        // list, and "index" is the row inside it.
        AppState.getInstance().currentDataSource = dataSource;
        Intent intent = new Intent(v.getContext(), NewsActivity.class);
        intent.putExtra("docid", item.docId);
        intent.putExtra("index", position);
        intent.putExtra("channelid", item.channelId);
        Activity activity = (Activity) v.getContext();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
}
