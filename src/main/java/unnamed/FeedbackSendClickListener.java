/*
 * Send button listener that hands the tap to FeedbackMessageActivity.sendFeedback for its
 * activity, ignoring which view was tapped.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackSendClickListener implements View.OnClickListener {

    final FeedbackMessageActivity activity;

    public FeedbackSendClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackMessageActivity.sendFeedback(activity);
    }
}
