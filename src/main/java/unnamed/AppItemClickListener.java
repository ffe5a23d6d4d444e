/*
 * Resolves an intent at click time: the launch intent for the recommended app's package first,
 * then a view intent for its download URL.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * A recommended app's row or download button: opens the app when it is installed, else its
 * download link.
 */
public class AppItemClickListener implements View.OnClickListener {
    final AppRecommendationAdapter adapter;
    final AppInfo app;

    public AppItemClickListener(AppRecommendationAdapter adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.activity;
        Intent intent = null;
        if (!TextUtils.isEmpty(app.packageName)) {
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity, which falls through to the download link.
            intent = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
        }
        if (intent == null && !TextUtils.isEmpty(app.downloadUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.downloadUrl));
        }
        // With neither intent, the click does nothing and no event is logged.
        if (intent != null) {
            Analytics.logEvent("appRecommendClick");
            context.startActivity(intent);
        }
    }
}
