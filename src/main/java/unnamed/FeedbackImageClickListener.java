/*
 * Passes a tap on the feedback image control to FeedbackMessageActivity.onImageClick for its
 * activity; the tapped view itself is not used.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackImageClickListener implements View.OnClickListener {

    final FeedbackMessageActivity activity;

    public FeedbackImageClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackMessageActivity.onImageClick(activity);
    }
}
