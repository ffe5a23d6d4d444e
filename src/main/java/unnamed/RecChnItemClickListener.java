/*
 * Dispatches taps inside a recommended-channel row by view id. The subscribe button subscribes to
 * the row's channel unless it is already subscribed, the channel area opens its content list, and
 * a related-news view opens the article tagged on it. Any other id does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.explore.card.ExploreCardRecChnItem;
import com.wellatro.child.ui.lists.ContentListActivity;

public class RecChnItemClickListener implements View.OnClickListener {

    final ExploreCardRecChnItem item;

    public RecChnItemClickListener(ExploreCardRecChnItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subscribeBtn) {
            if (!item.subscribed) {
                // subscribed is only checked here, never set.
                ChannelManager.getInstance().subscribe("exploreV3", item.subscribeSource, item.recChannel.channel);
            }
        } else if (id == R.id.channel) {
            ContentListActivity.start((Activity) item.getContext(),
                    item.recChannel.channel, 0);
            Analytics.logEvent("clickExpRecChn");
        } else if (id == R.id.related_news) {
            NewsItem news = (NewsItem) view.getTag();
            // A related-news view with no tag or an empty doc id is ignored.
            if (null != news && !TextUtils.isEmpty(news.docId)) {
                Intent i = new Intent(item.getContext(), NewsActivity.class);
                i.putExtra("docid", news.docId);
                i.putExtra("source_type", 18);
                item.getContext().startActivity(i);
                Analytics.logEvent("clickExpRecChnDoc");
            }
        }
    }
}
