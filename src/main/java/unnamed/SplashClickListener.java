/*
 * Handles taps on the splash image by opening what its config points to: a web page for action
 * type 0, a channel list for 1 or an article for 2. It logs the click with the splash id and the
 * target type, and for links it also reports the click to AdTracker. Any exception is swallowed,
 * so a failed tap simply does nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.ui.lists.ContentListActivity;

class SplashClickListener implements View.OnClickListener {

    final SplashScreenFragment fragment;

    SplashClickListener(SplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            if (fragment.splashConfig == null && TextUtils.isEmpty(fragment.clickUrl)) {
                return;
            }

            // Action types outside 0 to 2 have no target, so the tap is dropped.
            if (fragment.splashConfig.actionType < 0 || fragment.splashConfig.actionType > 2) {
                return;
            }

            Intent intent = null;

            // values collects the analytics fields; each branch below fills its type entry.
            ContentValues values = new ContentValues();
            values.put("id", fragment.splashId);

            if (fragment.splashConfig.actionType == 0) {
                intent = new Intent(fragment.getActivity(), HipuWebViewActivity.class);
                intent.putExtra("url", fragment.clickUrl);

                // The ad card is put in a nested bundle under the result extra, not directly on
                // the intent.
                Bundle extras = new Bundle();
                AdData adData = fragment.splashConfig.toAdData();
                extras.putSerializable("card", adData);

                intent.putExtra("result", extras);
                AdTracker.reportEvent(adData, "click");
                values.put("type", "link");
            } else if (fragment.splashConfig.actionType == 1) {
                intent = new Intent(fragment.getActivity(), ContentListActivity.class);
                intent.putExtra("channelid", fragment.splashConfig.channelId);
                intent.putExtra("channelname", fragment.splashConfig.channelName);
                intent.putExtra("channeltype", fragment.splashConfig.channelType);
                values.put("type", "channel");
            } else if (fragment.splashConfig.actionType == 2) {
                intent = new Intent(fragment.getActivity(), NewsActivity.class);
                intent.putExtra("docid", fragment.splashConfig.docId);
                values.put("type", "news");
            }

            if (intent != null) {
                // cid carries the click time in milliseconds; analytics are logged only after the
                // activity has been started.
                intent.putExtra("cid", System.currentTimeMillis());
                fragment.startActivity(intent);
                Analytics.logEvent(view.getContext(), "clickSplashScreen", "clickSplashScreen", values);
            }

        } catch (Exception e) {
        }
    }
}
