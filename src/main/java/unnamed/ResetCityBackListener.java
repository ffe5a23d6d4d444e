/*
 * Makes a swipe-back gesture leave the city reset screen through the activity's onBack(null) call;
 * forward and cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class ResetCityBackListener implements ActionBarListener {
    final ResetCityActivity activity;

    public ResetCityBackListener(ResetCityActivity activity) {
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
