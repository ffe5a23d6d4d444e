package unnamed;

import android.view.View;

import com.wellatro.child.ui.newslist.cardWidgets.ad.AdAppTemplate5;

/**
 * The download button of an app ad: the app goes to the system download manager under its name,
 * and the download is reported (AdTracker.downloadFromList).
 */
public class AppTemplateDownloadListener implements View.OnClickListener {

    final AdAppTemplate5 card;

    public AppTemplateDownloadListener(AdAppTemplate5 card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // adData is read at click time, so a rebound card reports its current ad.
        AdTracker.downloadFromList(card.getContext(), card.adData);
    }
}
