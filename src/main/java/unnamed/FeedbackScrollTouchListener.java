/*
 * On every touch of the watched view, schedules a jump of the feedback list to its last row 200 ms
 * later.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.settings.FeedbackMessageActivity;

public class FeedbackScrollTouchListener implements View.OnTouchListener {

    final FeedbackMessageActivity activity;

    public FeedbackScrollTouchListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FeedbackMessageActivity.getListView(activity).postDelayed(new FeedbackScrollToBottomRunnable(this), 200);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
