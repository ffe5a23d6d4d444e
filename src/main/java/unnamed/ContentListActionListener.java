/*
 * Swipe listener for the content list's action bar. A back swipe acts like pressing Back, while
 * forward and cancelled swipes are ignored.
 */
package unnamed;

import com.wellatro.child.ui.lists.ContentListActivity;

public class ContentListActionListener implements ActionBarListener {

    final ContentListActivity activity;

    public ContentListActionListener(ContentListActivity act) {
        this.activity = act;
    }

    @Override
    public void onSwipeBack() {
        this.activity.onBackPressed();
    }

    @Override
    public void onSwipeForward() {
    }

    @Override
    public void onSwipeCancel() {
    }
}
