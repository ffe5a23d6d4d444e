package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.child.ui.newslist.cardWidgets.ad.AdCardBasedTemplate;

/**
 * The download button of a card ad: the app goes to the system download manager under its name,
 * and the download is reported.
 */
public class CardTemplateDownloadListener implements View.OnClickListener {

    final AdCardBasedTemplate card;

    public CardTemplateDownloadListener(AdCardBasedTemplate card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        AdData ad = card.adData;
        if (ad == null) {
            return;
        }
        String title = !TextUtils.isEmpty(ad.name) ? ad.name : AdTracker.getApkName(ad.downloadUrl);
        AdTracker.startDownload(card.getContext(), ad, title, title + ".apk", true);
        AdTracker.reportEvent(ad, "download");
        Analytics.logEvent(card.getContext(), "adAppDownload", "newsList", String.valueOf(ad.aid));
    }
}
