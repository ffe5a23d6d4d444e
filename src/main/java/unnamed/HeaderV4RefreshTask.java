/*
 * Runnable that hands the stored v4 header card to ExploreCardHeaderV4.refreshHeader when run.
 */
package unnamed;

import com.wellatro.child.ui.explore.card.ExploreCardHeaderV4;

public class HeaderV4RefreshTask implements Runnable {

    final ExploreCardHeaderV4 header;

    public HeaderV4RefreshTask(ExploreCardHeaderV4 header) {
        this.header = header;
    }

    @Override
    public void run() {
        ExploreCardHeaderV4.refreshHeader(header);
    }
}
