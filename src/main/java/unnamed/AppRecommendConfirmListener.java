/*
 * Confirms the app-recommendation guide screen. If the box is checked it starts the recommended
 * app's download through AdTracker, and in either case it returns RESULT_OK and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.child.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendConfirmListener implements View.OnClickListener {

    final UserGuideAppRecommandedActivity activity;

    public AppRecommendConfirmListener(UserGuideAppRecommandedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (UserGuideAppRecommandedActivity.isChecked(activity)) {
            AdData adData = new AdData();
            adData.url = "https://download.example/android/app_3.2.0_42227_83.apk";
            AdTracker.startDownload(activity, adData, "重新定义新闻客户端", "新闻快报", true);
        }
        // The result is RESULT_OK whether or not a download was started.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
