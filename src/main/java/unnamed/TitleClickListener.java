/*
 * Opens the bound article in NewsActivity when its title is tapped, using the title view's
 * context. It passes docid and source_type 6, and adds mtype only when nonzero. It also logs the
 * bottom_channel_news event and clears AppState's pendingNews.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.NewsActivity;

class TitleClickListener implements View.OnClickListener {
    final TitleViewHolder holder;

    TitleClickListener(TitleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Context c = holder.titleView.getContext();
        // When no context is available, the tap does nothing.
        if (c != null) {
            Intent intent = new Intent(c, NewsActivity.class);
            String docid = holder.article.docId;
            if (holder.article.mediaType != 0)
                intent.putExtra("mtype", holder.article.mediaType);

            Analytics.logEvent(c, "bottom_channel_news");

            intent.putExtra("source_type", 6);
            intent.putExtra("docid", docid);
            AppState.getInstance().pendingNews = null;
            c.startActivity(intent);
        }
    }
}
