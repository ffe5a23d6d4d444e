/*
 * Removes the activity's overlay view on click and ignores any exception the removal throws;
 * either way the activity's overlay reference ends up null.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.content.NewsActivity;

public class ClearViewClickListener implements View.OnClickListener {
    final NewsActivity activity;

    public ClearViewClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.overlayContainer.removeView(activity.overlayView);
        } catch (Exception e) {
        }
        activity.overlayView = null;
    }
}
