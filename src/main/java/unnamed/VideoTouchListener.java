/*
 * Toggles the video controller on every touch event it receives, not only on taps. A hidden
 * controller is shown with a 3000 ms argument. A visible one has its pending hide messages removed
 * and is hidden at once. Returning false leaves the event to the view's other handlers.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.child.ui.content.VideoPlayActivity;

public class VideoTouchListener implements View.OnTouchListener {
    
    final VideoPlayActivity activity;

    public VideoTouchListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (VideoPlayActivity.getControllerView(activity).getVisibility() != View.VISIBLE) {
            VideoPlayActivity.showController(activity, 3000);
        } else {
            VideoPlayActivity.getHandler(activity).removeMessages(1);
            VideoPlayActivity.getControllerView(activity).setVisibility(View.INVISIBLE);
        }
        return false;
    }
}
