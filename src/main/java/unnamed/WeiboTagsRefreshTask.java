/*
 * Runnable that rechecks the activity's bind state, so the check can be posted to run later.
 */
package unnamed;

import com.wellatro.child.ui.guide.GuideWeiboTagsActivity;

public class WeiboTagsRefreshTask implements Runnable {
    final GuideWeiboTagsActivity activity;

    public WeiboTagsRefreshTask(final GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GuideWeiboTagsActivity.recheckBindState(this.activity);
    }
}
