/*
 * Handles taps on rank entries. The RankCardItem stored as the tapped view's tag decides whether
 * an article, a channel's content list or a web page opens. A tap on any tagged view first marks
 * the rank card as user-selected, which stops RankTabSwitchTask from redrawing the tabs on its
 * own.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.explore.card.ExploreCardRank;
import com.wellatro.child.ui.lists.ContentListActivity;

public class RankItemClickListener implements View.OnClickListener {
    final ExploreCardRank rank;

    public RankItemClickListener(ExploreCardRank rank) {
        this.rank = rank;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (null == tag) {
            return;
        }

        // Set before the type is checked, so even a tap on an item of unknown type marks the card
        // as user-selected.
        rank.userSelected = true;
        RankCardItem item = (RankCardItem) tag;

        if ("article".equals(item.type)) {
            Intent i = new Intent(rank.getContext(), NewsActivity.class);
            i.putExtra("docid", item.value);
            i.putExtra("source_type", 18);
            rank.getContext().startActivity(i);
            Analytics.logEvent("clickExpRankDoc");
        } else if ("channel".equals(item.type)) {
            // Only the channel id is filled here, while the header listeners also set a name and
            // an image.
            Channel channel = new Channel();
            channel.id = item.value;
            ContentListActivity.start((Activity) rank.getContext(), channel, 0);
            Analytics.logEvent("clickExpRankChn");
        } else if ("url".equals(item.type)) {
            Intent i = new Intent(rank.getContext(), HipuWebViewActivity.class);
            i.putExtra("url", item.value);
            rank.getContext().startActivity(i);
            Analytics.logEvent("clickExpRankLink");
        }
    }
}
