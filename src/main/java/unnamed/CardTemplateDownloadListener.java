package unnamed;

import android.view.View;

import com.wellatro.child.ui.newslist.cardWidgets.ad.AdCardBasedTemplate;

/**
 * The download button of a card ad: the app goes to the system download manager under its name,
 * and the download is reported (AdTracker.downloadFromList).
 */
public class CardTemplateDownloadListener implements View.OnClickListener {

    final AdCardBasedTemplate card;

    public CardTemplateDownloadListener(AdCardBasedTemplate card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // card.adData is read at click time, so a rebound card reports its current ad.
        AdTracker.downloadFromList(card.getContext(), card.adData);
    }
}
