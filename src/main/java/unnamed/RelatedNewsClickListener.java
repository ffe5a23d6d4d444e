/*
 * Opens NewsActivity for the docId of a channel row's related article. It adds mtype only when
 * mediaType is nonzero and always passes source_type 6. Before starting the activity it logs the
 * bottom_related_news event and clears AppState's pendingNews.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.NewsActivity;

class RelatedNewsClickListener implements View.OnClickListener {
    final ChannelViewHolder holder;

    RelatedNewsClickListener(ChannelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity, NewsActivity.class);
        // Read at click time, so the intent follows whichever channel the holder was last bound
        // to.
        String docid = holder.channel.docId;
        if (holder.channel.mediaType != 0) {
            intent.putExtra("mtype", holder.channel.mediaType);
        }

        Analytics.logEvent(holder.activity, "bottom_related_news");
        intent.putExtra("source_type", 6);
        intent.putExtra("docid", docid);
        AppState.getInstance().pendingNews = null;
        holder.activity.startActivity(intent);
    }
}
