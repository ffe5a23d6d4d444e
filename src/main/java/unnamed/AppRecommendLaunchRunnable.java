/*
 * Opens the app-recommendation guide screen from the main guide activity; its result comes back to
 * the guide activity under request code 306.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.child.ui.guide.UserGuideActivity;
import com.wellatro.child.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendLaunchRunnable implements Runnable {

	final UserGuideActivity activity;

	public AppRecommendLaunchRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, UserGuideAppRecommandedActivity.class);
		activity.startActivityForResult(intent, 306);
	}
}
