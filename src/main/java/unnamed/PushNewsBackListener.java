/*
 * Makes a swipe-back gesture close the push news list through the same onBack(null) call as its
 * back action; forward and cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.settings.PushNewsListActivity;

public class PushNewsBackListener implements ActionBarListener {
    final PushNewsListActivity activity;

    public PushNewsBackListener(PushNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeBack() {
        this.activity.onBack(null);
    }

    @Override
    public void onSwipeForward() {}

    @Override
    public void onSwipeCancel() {}
}
