/*
 * Hides the soft keyboard as soon as the city list leaves the idle state. The per-frame onScroll
 * callback does nothing.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.child.ui.settings.ResetCityActivity;

public class CityListScrollListener implements AbsListView.OnScrollListener {
    final ResetCityActivity activity;

    public CityListScrollListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both trigger the hide; coming back to idle changes nothing.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ResetCityActivity.callHideKeyboard(this.activity);
        }
    }
}
