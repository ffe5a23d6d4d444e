package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.newslist.cardWidgets.ad.AdCardTemplate4;

/**
 * Opens the ad of a card template: an apk link is downloaded, any other link opens in the web
 * view; the click and its time are reported.
 */
public class AdCardClickListener implements View.OnClickListener {

    final AdCardTemplate4 card;

    public AdCardClickListener(AdCardTemplate4 card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        AdData ad = card.adData;
        // With no ad or no URL the tap does nothing and nothing is reported.
        if (ad == null || TextUtils.isEmpty(ad.url)) {
            return;
        }
        // Taken once so that the opened page and the report carry the same time.
        long clickTime = System.currentTimeMillis();
        // An apk link is saved under the file name in url: ".../game.apk" gives title "game", file
        // "game.apk".
        if (ad.url.endsWith(".apk")) {
            String title = AdTracker.getApkName(ad.url);
            AdTracker.startDownload(card.getContext(), ad, title, title + ".apk");
        } else {
            HipuWebViewActivity.start(card.getContext(), ad.url, ad, clickTime);
        }
        AdTracker.reportEvent(ad, "click");
        AdTracker.reportClickTime(ad, clickTime, ad.url);
    }
}
