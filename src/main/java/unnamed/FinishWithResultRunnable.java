/*
 * Ends the app-recommendation screen with RESULT_OK when run, packaging that step as a Runnable
 * that can be posted.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.child.ui.guide.UserGuideAppRecommandedActivity;

public class FinishWithResultRunnable implements Runnable {

	final UserGuideAppRecommandedActivity activity;

	public FinishWithResultRunnable(UserGuideAppRecommandedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
