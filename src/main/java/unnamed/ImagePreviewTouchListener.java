/*
 * Touch interceptor for the image preview popup: any touch dismisses the popup through the
 * activity of the FeedbackImagePreviewListener that set it up.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

class ImagePreviewTouchListener implements View.OnTouchListener {

    final FeedbackImagePreviewListener owner;

    ImagePreviewTouchListener(FeedbackImagePreviewListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        FeedbackMessageActivity.dismissPopup(owner.activity);
        // Returning true consumes the touch event.
        return true;
    }
}
