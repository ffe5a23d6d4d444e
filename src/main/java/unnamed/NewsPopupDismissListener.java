/*
 * When a popup is dismissed, clears the activity's popup reference and then passes the popup's
 * parent, current item and state to PopupHelper. Once the reference has been cleared, a further
 * dismissal does nothing.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.child.ui.content.NewsActivity;

public class NewsPopupDismissListener implements PopupWindow.OnDismissListener {
    final NewsActivity activity;

    public NewsPopupDismissListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.popup != null) {
            activity.popup = null;
            PopupHelper.onPopupDismissed(activity, activity.popupParent, activity.currentItem,
                    activity.popupState);
        }
    }
}
