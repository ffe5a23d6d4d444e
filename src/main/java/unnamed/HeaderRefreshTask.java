/*
 * Runnable wrapper that runs ExploreCardHeader.refreshHeader on the card given at construction.
 */
package unnamed;

import com.wellatro.child.ui.explore.card.ExploreCardHeader;

public class HeaderRefreshTask implements Runnable {

    final ExploreCardHeader header;

    public HeaderRefreshTask(ExploreCardHeader header) {
        this.header = header;
    }

    @Override
    public void run() {
        ExploreCardHeader.refreshHeader(header);
    }
}
