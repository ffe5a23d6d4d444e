/*
 * Maps swipe gestures on the role picker to page switches. A forward swipe calls switchPage with
 * false and a back swipe with true, and each is logged as "selectRoleSwipe". A cancelled swipe
 * does nothing.
 */
package unnamed;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class PickRoleSwipeListener implements ActionBarListener {
    final PickChannelByRoleActivity activity;

    public PickRoleSwipeListener(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeCancel() {
    }

    @Override
    public void onSwipeForward() {
        PickChannelByRoleActivity.switchPage(this.activity, false);
        Analytics.logEvent("selectRoleSwipe");
    }

    @Override
    public void onSwipeBack() {
        PickChannelByRoleActivity.switchPage(this.activity, true);
        Analytics.logEvent("selectRoleSwipe");
    }
}
