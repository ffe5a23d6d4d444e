/*
 * Robolectric tests drive three media screens against the harness's test server: a slide viewer
 * that pages and pinch-zooms, a GIF player that downloads its image, and a video player. Each test
 * builds its activity from an Intent carrying the extras that screen reads. Asynchronous work is
 * awaited with waitFor, or by running the main looper. Input reaches the views as synthetic touch
 * events. The video tests check two paths: the controller shows after a tap and hides again after
 * a delay, and playback waits for the result of a warning screen the player starts.
 */
package com.wellatro.child.ui.content;

import static com.wellatro.child.ui.content.ContentTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.ui.guide.NetworkWarningActivity;
import com.wellatro.child.ui.pinch2zoom.GestureImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.GifDrawableLite;

public class MediaViewersTest extends BackendHarness {

    @Test
    public void slideViewerPagesThroughImagesAndPinchZooms() throws Exception {
        // Three URLs give "1/3" on open and "3/3" after paging to index 2, so the indicator counts
        // the whole list.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.getBaseUrl() + "image.php?url=red",
                server.getBaseUrl() + "image.php?url=blue", server.getBaseUrl() + "image.php?url=green"));
        SlideViewActivity a = Robolectric.buildActivity(SlideViewActivity.class,
                new Intent().putStringArrayListExtra("image_urls", urls)).setup().get();
        TextView indicator = (TextView) a.findViewById(R.id.pageIndicator);
        assertEquals("1/3", indicator.getText().toString());
        GestureImageView image = find(a.findViewById(R.id.viewPager), GestureImageView.class, null);
        // The image loads asynchronously, and the pinch below must reach a gesture listener, so
        // the test waits for both the drawable and the listener.
        waitFor(() -> image.getDrawable() != null && GestureImageView.getGestureListener(image) != null);
        // The fitted scale right after load is the baseline that the zoom is compared against.
        float fit = image.getScale();
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The pointer index 1 is shifted into the action's index bits, so this event says the
        // second finger (index 1) went down.
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40));
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 40));
        // Moving the fingers from a gap of 40 px to 120 px spreads them three times as far apart,
        // which is enough for the assertion's "more than twice the fit scale".
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 120));
        assertTrue(image.getScale() > fit * 2);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Running the queued main-looper work lets the page-change handling update the indicator
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", indicator.getText().toString());
    }

    /** Two fingers around (110, 200), spread apart by gap px. */
    private static MotionEvent pinch(long t, int action, float gap) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Both fingers sit symmetrically around x = 110. A gap of 40 puts them at 90 and 130,
            // and a gap of 120 puts them at 50 and 170.
            coords[i].x = 110 + (i == 0 ? -gap / 2 : gap / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event is dated 10 ms after the down event and has two pointers. Meta state, button
        // state, device, edge flags, source and flags are all zero, and the precision is 1.
        return MotionEvent.obtain(t, t + 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gifPlayerDownloadsAndShowsTheGif() throws Exception {
        GifPlayerActivity a = Robolectric.buildActivity(GifPlayerActivity.class,
                new Intent().putExtra("gif_url", server.getBaseUrl() + "image.php?url=orange")).setup().get();
        // The drawable becomes a GifDrawableLite only once the download has finished and been
        // decoded.
        waitFor(() -> a.gifView.getDrawable() instanceof GifDrawableLite);
        assertEquals(View.GONE, a.progress.getVisibility());
    }

    @Test
    public void videoPlaysTheUrlAndATapShowsTheControllerFor3Seconds() throws Exception {
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("url", "http://video.example/v.mp4")).setup().get();
        VideoView video = (VideoView) a.findViewById(R.id.videoView);
        assertEquals("http://video.example/v.mp4", shadowOf(video).getVideoURIString());
        // Robolectric never prepares media by itself, so the test fires the prepared callback by
        // hand. That callback is what hides the loading view.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.controller).getVisibility());
        // Advancing the clock by 3100 ms passes the 3 s display time. The controller then becomes
        // INVISIBLE, not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.controller).getVisibility());
    }

    @Test
    public void videoOffWifiPlaysOnlyAfterTheNetworkWarning() throws Exception {
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("url", "http://video.example/v.mp4")).setup().get();
        VideoView video = (VideoView) a.findViewById(R.id.videoView);
        // After setup the video is not playing. Instead, the activity has started another activity
        // for a result.
        assertFalse(video.isPlaying());
        Intent warning = shadowOf(a).getNextStartedActivityForResult().intent;
        NetworkWarningActivity ask = Robolectric.buildActivity(NetworkWarningActivity.class, warning).setup().get();
        // onContinue is called with a null view, so it must not need its argument.
        ask.onContinue(null);
        // Handing the warning's result code back to the player is what starts playback.
        shadowOf(a).receiveResult(warning, shadowOf(ask).getResultCode(), null);
        assertTrue(video.isPlaying());
    }
}
