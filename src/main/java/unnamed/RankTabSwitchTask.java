/*
 * Advances the rank card to the next of its three tabs, wrapping from 2 back to 0. The index
 * always advances, but the tabs are redrawn only while the user has not picked one.
 */
package unnamed;

import com.wellatro.child.ui.explore.card.ExploreCardRank;

public class RankTabSwitchTask implements Runnable {

    final ExploreCardRank rank;

    public RankTabSwitchTask(ExploreCardRank rank) {
        this.rank = rank;
    }

    @Override
    public void run() {
        rank.currentTab = (rank.currentTab + 1) % 3;
        if (!rank.userSelected) {
            ExploreCardRank.refreshTabs(rank);
        }
    }
}
