/*
 * Makes a swipe-back gesture leave the reading history through the activity's onBack(null) call;
 * forward and cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryBackListener implements ActionBarListener {
    final ReadingHistoryActivity activity;

    public ReadingHistoryBackListener(ReadingHistoryActivity activity) {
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
