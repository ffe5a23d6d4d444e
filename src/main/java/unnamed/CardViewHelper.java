package unnamed;

import android.util.SparseArray;
import android.widget.ListView;

import java.util.HashSet;

/**
 * Keeps the ad rows a news list has bound and reports each ad's impression ("view") once, when
 * its row comes on screen.
 */
public class CardViewHelper {
    private final ListView listView;
    /**
     * Keyed by adapter position, so a new ad bound at a position replaces the old one.
     */
    private final SparseArray<AdData> ads = new SparseArray<AdData>();
    /**
     * Not cleared by reset, so each aid is reported at most once per helper.
     */
    private final HashSet<Long> reported = new HashSet<Long>();

    public CardViewHelper(ListView listView) {
        this.listView = listView;
    }

    /** position is the adapter position of the ad's row; the list's next scroll report shows it. */
    public void onAdBound(int position, AdData ad) {
        ads.put(position, ad);
    }

    /** first and last (inclusive) are list positions, header rows counted. */
    public void onVisibleRange(int first, int last) {
        int header = listView.getHeaderViewsCount();
        for (int i = 0; i < ads.size(); i++) {
            // Example: one header row and an ad at adapter position 4 give list row 5.
            int row = ads.keyAt(i) + header;
            AdData ad = ads.valueAt(i);
            // add returns false for an aid already reported, so it is not reported again.
            if (row >= first && row <= last && reported.add(ad.aid)) {
                AdTracker.reportEvent(ad, "view");
            }
        }
    }

    /** The rows were rebuilt: positions are bound anew. */
    public void reset() {
        ads.clear();
    }
}
