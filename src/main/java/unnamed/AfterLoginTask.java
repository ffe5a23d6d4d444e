package unnamed;

import android.content.Intent;

import com.wellatro.child.ui.guide.GuideWeiboTagsActivity;
import com.wellatro.child.ui.guide.UserGuideActivity;

/**
 * Runs after a Weibo login in the guide: the Weibo profile page waits for the guide channels and
 * hands its result back to the guide.
 */
public class AfterLoginTask implements Runnable {

    final UserGuideLoginFragment fragment;

    public AfterLoginTask(UserGuideLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UserGuideActivity activity = fragment.activity;
        // The result returns to UserGuideActivity's onActivityResult under REQUEST_WEIBO_TAGS, so
        // that request code must stay distinct there.
        activity.startActivityForResult(new Intent(activity, GuideWeiboTagsActivity.class), UserGuideActivity.REQUEST_WEIBO_TAGS);
    }
}
