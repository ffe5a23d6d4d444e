/*
 * Switches the rank card to the tapped tab, mapping the left, middle and right titles to tabs 0, 1
 * and 2. It then redraws the tabs and logs the new tab's title.
 */
package unnamed;

import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.explore.card.ExploreCardRank;

public class RankTabClickListener implements View.OnClickListener {

    final ExploreCardRank rank;

    public RankTabClickListener(ExploreCardRank rank) {
        this.rank = rank;
    }

    @Override
    public void onClick(View view) {
        // Set even when tabsView is null, so any tap stops the automatic tab switching.
        rank.userSelected = true;
        if (null != rank.tabsView) {
            int id = view.getId();
            if (id == R.id.leftTitle) {
                rank.currentTab = 0;
            } else if (id == R.id.middleTitle) {
                rank.currentTab = 1;
            } else if (id == R.id.rightTitle) {
                // A view with any other id leaves currentTab unchanged, but the tabs are still
                // redrawn and logged.
                rank.currentTab = 2;
            }
            ExploreCardRank.refreshTabs(rank);
            Analytics.logEvent(rank.getContext(),
                    "changeRankTab", "rankName", rank.tabViews[rank.currentTab].getText().toString());
        }
    }
}
