/*
 * Runnable wrapper that calls UserGuideActivity.startGuide on the given activity when run.
 */
package unnamed;

import com.wellatro.child.ui.guide.UserGuideActivity;

public class GuideStartRunnable implements Runnable {

	final UserGuideActivity activity;

	public GuideStartRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserGuideActivity.startGuide(this.activity);
	}
}
