/*
 * Handler for the video player that hides the playback controller when it receives message 1 and
 * ignores every other code. VideoTouchListener removes pending code-1 messages when it hides the
 * controller itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellatro.child.ui.content.VideoPlayActivity;

public class VideoControlHandler extends Handler {
    
    final VideoPlayActivity activity;
    
    public VideoControlHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (VideoPlayActivity.getControllerView(activity) != null) {
                    VideoPlayActivity.getControllerView(activity).setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
