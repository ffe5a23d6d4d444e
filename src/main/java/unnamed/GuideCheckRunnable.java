/*
 * Runnable wrapper that calls UserGuideActivity.checkAppRecommend on the given activity when run.
 */
package unnamed;

import com.wellatro.child.ui.guide.UserGuideActivity;

public class GuideCheckRunnable implements Runnable {

	final UserGuideActivity activity;

	public GuideCheckRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserGuideActivity.checkAppRecommend(this.activity);
	}
}
