/*
 * Handles taps on an explore channel row. A tap on the row view itself opens that channel's
 * content list. A tap on its book button subscribes to the channel and logs the action.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.explore.card.ExploreCardXChannelItem;
import com.wellatro.child.ui.lists.ContentListActivity;

public class XChannelClickListener implements View.OnClickListener {
    final ExploreCardXChannelItem item;

    public XChannelClickListener(ExploreCardXChannelItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A tap on the row is ignored when the row has no channel set, and it does not fall
        // through to the button branch.
        if (view == item && null != item.item) {
            ContentListActivity.start((Activity) item.getContext(),
                    item.item, 0);
            Analytics.logEvent(item.getContext(), "clickExploreXChannel", "exploreV3");
        } else if (view.getId() == R.id.btnBook) {
            ChannelManager.getInstance().subscribe("exploreV3", item.subscribeListener, item.item);
            Analytics.logAction(item.getContext(),
                    1,
                    "exploreV3");
        }
    }
}
