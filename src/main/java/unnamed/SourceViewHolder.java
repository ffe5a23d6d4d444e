/*
 * Shows a content summary and a button labelled with the item's source name. Tapping the button
 * opens the item's sourceUrl in HipuWebViewActivity. Until a non-null item is bound, taps do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.content.HipuWebViewActivity;

public class SourceViewHolder extends ViewHolder implements View.OnClickListener {
    private TextView contentView;
    private TextView sourceButton;
    private NewsItem item;

    private final static String TAG = SourceViewHolder.class.getSimpleName();

    public SourceViewHolder(View view) {
        super(view);
        contentView = (TextView) view.findViewById(R.id.tvContent);
        sourceButton = (TextView) view.findViewById(R.id.sourceBtn);
        sourceButton.setOnClickListener(this);
    }

    /**
     * The link is logged first. A null or empty link starts nothing, and any other link is passed
     * as the url extra using the row view's context.
     */
    private void openSource(String linkage) {
        Log.v(TAG, "show source linkage:" + linkage);
        if (!TextUtils.isEmpty(linkage)) {
            Context context = itemView.getContext();
            Intent intent = new Intent(context, HipuWebViewActivity.class);
            intent.putExtra("url", linkage);
            context.startActivity(intent);
        }
    }

    public void bind(NewsItem item) {
        // A null item is ignored, so a reused holder keeps the previous item and its text.
        if (item != null) {
            this.item = item;
            contentView.setText(item.summary);
            // The label comes from the joke_content_source format string with item.source as its
            // argument.
            sourceButton.setText(itemView.getResources().getString(R.string.joke_content_source, item.source));
        }
    }

    @Override
    public void onClick(View view) {
        if (this.item != null) {
            openSource(this.item.sourceUrl);
        }
    }
}
