/*
 * When tapped, opens the feedback help page in the app's web view activity and records a
 * feedbackFaq analytics event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackFaqClickListener implements View.OnClickListener {

    final FeedbackMessageActivity activity;

    public FeedbackFaqClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HipuWebViewActivity.class);
        // The page address is passed to the web view activity as the intent's "url" extra.
        intent.putExtra("url", "http://m.newsapp.example/feedback_help");
        activity.startActivity(intent);
        Analytics.logEvent("feedbackFaq");
    }
}
