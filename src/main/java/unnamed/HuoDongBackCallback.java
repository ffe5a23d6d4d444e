/*
 * Turns a swipe-back gesture into the HuoDong activity's onBack call with a null argument; forward
 * swipes and cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.settings.HuoDongActivity;

public class HuoDongBackCallback implements ActionBarListener {
    public HuoDongBackCallback(HuoDongActivity mHuoDongActivity) {
        activity = mHuoDongActivity;
    }

    final HuoDongActivity activity;
    @Override
    public void onSwipeBack() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeForward() {

    }

    @Override
    public void onSwipeCancel() {

    }
}
