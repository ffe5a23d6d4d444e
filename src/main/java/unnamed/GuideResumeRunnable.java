/*
 * Resumes the guide right away unless the activity's resumed flag is set; in that case it only
 * sets pendingResume.
 */
package unnamed;

import com.wellatro.child.ui.guide.UserGuideActivity;

public class GuideResumeRunnable implements Runnable {

	final UserGuideActivity activity;

	public GuideResumeRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.resumed) {
			UserGuideActivity.resumeGuide(activity);
		} else {
			activity.pendingResume = true;
		}
	}
}
