package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.NewsActivity;

/**
 * After the article screen's popup has closed: the button it hung from is shown unselected again,
 * and a chosen dislike entry (state 1) opens the dislike reasons for the doc.
 */
public class PopupHelper {

    public static void onPopupDismissed(NewsActivity activity, View popupParent, NewsItem item, int state) {
        if (popupParent != null) {
            popupParent.setSelected(false);
        }
        // The dislike reasons open only while the screen is not finishing, so no dialog starts on
        // a closing activity.
        if (state == 1 && item != null && !activity.isFinishing()) {
            activity.openDislikeOptions(item);
        }
    }
}
