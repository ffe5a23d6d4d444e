/*
 * Routes taps on v4 explore header pages using the ExploreHeader tag on the tapped view. Articles
 * open the news screen, channels open a content list built from the header's value, prefix and
 * image, and urls open the web view. Each case logs its own event. Nothing happens when the tag or
 * its value is null or the type is unknown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.child.ui.lists.ContentListActivity;

public class HeaderV4ClickListener implements View.OnClickListener {

    final ExploreCardHeaderV4 header;

    public HeaderV4ClickListener(ExploreCardHeaderV4 header) {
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
                Channel channel = new Channel();
                channel.id = item.value;
                channel.name = item.prefix;
                channel.image = item.imageUrl;
                // The header's context is cast to Activity, so the card must sit inside an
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
