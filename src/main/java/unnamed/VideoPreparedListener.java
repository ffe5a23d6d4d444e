/*
 * Hides the video loading view once the media player reports that it is prepared; when the
 * activity has no loading view, nothing happens.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.wellatro.child.ui.content.VideoPlayActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    
    final VideoPlayActivity activity;

    public VideoPreparedListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (VideoPlayActivity.getLoadingView(activity) != null) {
            VideoPlayActivity.getLoadingView(activity).setVisibility(View.GONE);
        }
    }
}
