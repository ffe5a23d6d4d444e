/*
 * Handles taps on explore header pages. It reads the ExploreHeader stored as the tapped view's tag
 * and opens what its type names: an article in the news screen, a channel's content list, or a web
 * page. Each branch logs its own event. A missing tag, a null value or any other type does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.explore.card.ExploreCardHeader;
import com.wellatro.child.ui.lists.ContentListActivity;

public class HeaderClickListener implements View.OnClickListener {

    final ExploreCardHeader header;

    public HeaderClickListener(ExploreCardHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        ExploreHeader item = (ExploreHeader) view.getTag();
        if (null != item && null != item.value) {
            if ("article".equals(item.type)) {
                Intent i = new Intent(header.getContext(), NewsActivity.class);
                i.putExtra("docid", item.value);
                i.putExtra("source_type", 18);
                header.getContext().startActivity(i);
                Analytics.logEvent("clickExpHeaderDoc");
            } else if ("channel".equals(item.type)) {
                // The channel is built from the header's fields, with the prefix used as the
                // channel name.
                Channel channel = new Channel();
                channel.id = item.value;
                channel.name = item.prefix;
                channel.image = item.imageUrl;
                // The header's context is cast to Activity, so the header must live inside an
                // activity.
                ContentListActivity.start((Activity) header.getContext(), channel, 0);
                Analytics.logEvent("clickExpHeaderChn");
            } else if ("url".equals(item.type)) {
                Intent i = new Intent(header.getContext(), HipuWebViewActivity.class);
                i.putExtra("url", item.value);
                header.getContext().startActivity(i);
                Analytics.logEvent("clickExpHeaderLink");
            }
        }
    }
}
