/*
 * Plays a video in a VideoView with a controller overlay and a loading view. onCreate finds the
 * views, hides the controller and hands this activity to a VideoPreparedListener and a
 * VideoTouchListener. It then sets the URI and starts at once on Wi-Fi; on any other network it
 * first opens NetworkWarningActivity with request code 1. Hiding the controller is timed with
 * handler message 1: each call to showController clears any pending one and posts a new one. The
 * static getters open the private views and the handler to the helper classes that hold this
 * activity.
 */
package com.wellatro.child.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.guide.NetworkWarningActivity;

import unnamed.NetworkUtil;
import unnamed.VideoControlHandler;
import unnamed.VideoPreparedListener;
import unnamed.VideoTouchListener;

/**
 * Plays the video at the extra "url". A loading view shows until it is prepared; a tap shows the
 * controller (play/pause), which hides itself after 3 s.
 */
public class VideoPlayActivity extends HipuBaseActivity {

    private VideoView videoView;
    private View controllerView;
    private View loadingView;
    private ImageButton playButton;
    /**
     * Built with this activity; message what 1 is the controller's hide timer posted by
     * showController.
     */
    private final Handler handler = new VideoControlHandler(this);

    /**
     * Launch helper; the URL travels in the "url" extra read by onCreate.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static View getControllerView(VideoPlayActivity activity) {
        return activity.controllerView;
    }

    public static View getLoadingView(VideoPlayActivity activity) {
        return activity.loadingView;
    }

    public static Handler getHandler(VideoPlayActivity activity) {
        return activity.handler;
    }

    /** Shows the controller; it hides again after timeoutMs. */
    public static void showController(VideoPlayActivity activity, int timeoutMs) {
        activity.controllerView.setVisibility(View.VISIBLE);
        // Removing before posting keeps one timer. Calls at 0 s and 2 s with 3000 ms leave a
        // single message, due at 5 s.
        activity.handler.removeMessages(1);
        activity.handler.sendEmptyMessageDelayed(1, timeoutMs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "uiVideoPlay";
        showDimOverlay = false;
        setContentView(R.layout.video_play_layout);
        videoView = (VideoView) findViewById(R.id.videoView);
        controllerView = findViewById(R.id.controller);
        loadingView = findViewById(R.id.loading);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        // INVISIBLE rather than GONE, so the controller keeps its place in the layout while
        // hidden.
        controllerView.setVisibility(View.INVISIBLE);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        String url = getIntent().getStringExtra("url");
        // A missing URL sets no video, and nothing starts.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            // Off Wi-Fi the network warning asks first; its answer plays the video or closes.
            if (NetworkUtil.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
                videoView.start();
            } else {
                // Request code 1; onActivityResult handles the answer.
                startActivityForResult(new Intent(this, NetworkWarningActivity.class), 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK plays. Any other result, such as RESULT_CANCELED from the back key,
        // closes the player. requestCode is not checked, because this is the only request started
        // here.
        if (resultCode == RESULT_OK) {
            videoView.start();
        } else {
            finish();
        }
    }

    /** The controller's button: pauses or goes on playing. */
    public void onPlayPause(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
            // The icon shows the next action: play while paused, pause while playing.
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            videoView.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
        // Each press keeps the controller up and restarts its 3000 ms countdown.
        showController(this, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video pauses whenever the activity leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending hide messages are dropped so the handler does not reach the views of a destroyed
        // screen.
        handler.removeMessages(1);
        videoView.stopPlayback();
    }
}
