/*
 * Action bar swipe listener for the favorite search screen: a back swipe runs the activity's
 * onBack with a null view, and forward or cancelled swipes do nothing.
 */
package unnamed;

import com.wellatro.child.ui.settings.FavoriteSearchActivity;

public class FavoriteSearchBackListener implements ActionBarListener {

    final FavoriteSearchActivity activity;

    public FavoriteSearchBackListener(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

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
