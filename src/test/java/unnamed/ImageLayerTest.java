/*
 * Drives the image code against the test server's image.php, where short keys such as red or blue
 * name stored image bytes. Each test starts a load and waits until its asynchronous result lands.
 * It then compares the bitmap or the written bytes with the server's store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.wellatro.child.BackendHarness;
import com.wellatro.child.image.YdNetworkImageView;
import com.wellatro.child.ui.content.GifPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The image layer against the backend replacement's image.php. */
public class ImageLayerTest extends BackendHarness {

    @Test
    public void networkImageViewShowsTheProxiedImage() throws Exception {
        YdNetworkImageView view = new YdNetworkImageView(RuntimeEnvironment.getApplication());
        // The view gets the image key and a number rather than a full URL; the loaded bitmap must
        // be the 64 by 40 image.
        view.setImageUrl("red", 1, false);
        // Results reach the views in batches, 100 ms after the first.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.imageLoaded;
        });
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }

    @Test
    public void imageFileRequestWritesTheImageToItsPath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        AtomicBoolean done = new AtomicBoolean();
        // The request is only constructed, never added to a queue here, and the test relies on
        // that alone to download the file; the error listener is null.
        new ImageFileRequest(server.getBaseUrl() + "image.php?url=blue",
                (Response.Listener<Void>) v -> done.set(true), null, file.getPath());
        waitFor(done::get);
        assertArrayEquals(server.store.images.get("blue"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void enqueuedImageLandsInTheDbCacheUntilCleared() throws Exception {
        // The key combines the image key with the same number given to enqueueImage, so both calls
        // address one cache entry.
        String key = CacheUtils.getCacheKey("green", 2);
        ImageManager.getInstance().enqueueImage("green", ImageFormat.JPEG, 2, false);
        waitFor(() -> ImageDbCache.hasImage(key));
        assertArrayEquals(server.store.images.get("green"), ImageDbCache.getImage(key));
        // After clearImages, hasImage is false and getImage returns null for the same key.
        ImageDbCache.clearImages();
        assertFalse(ImageDbCache.hasImage(key));
        assertNull(ImageDbCache.getImage(key));
    }

    @Test
    public void cancelledTagGetsNoResult() throws Exception {
        AtomicBoolean cancelledDelivered = new AtomicBoolean();
        AtomicBoolean otherDelivered = new AtomicBoolean();
        // Width and height 0 are passed, and the last argument is the request's cache key.
        BitmapDecodeRequest tagged = new BitmapDecodeRequest(server.getBaseUrl() + "image.php?url=orange",
                b -> cancelledDelivered.set(true), 0, 0, Bitmap.Config.RGB_565, null, "k-orange");
        tagged.setTag("OFFLINE");
        ImageManager.getInstance().addRequest(tagged);
        // Cancelling by tag right after adding keeps the orange result from arriving. The purple
        // request added afterwards shows the queue still works, and by the time it is delivered
        // the cancelled one must not have been.
        ImageManager.getInstance().cancelRequests("OFFLINE");
        ImageManager.getInstance().addRequest(new BitmapDecodeRequest(server.getBaseUrl() + "image.php?url=purple",
                b -> otherDelivered.set(true), 0, 0, Bitmap.Config.RGB_565, null, "k-purple"));
        waitFor(otherDelivered::get);
        assertFalse(cancelledDelivered.get());
    }

    @Test
    public void gifPlayerDownloadsItsFileAndShowsIt() throws Exception {
        // The gif URL goes in the gif_url extra; the activity must download it to the cache path
        // for key purple with 6, show it and hide its progress view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifPlayerActivity.class)
                .putExtra("gif_url", server.getBaseUrl() + "image.php?url=purple");
        GifPlayerActivity activity = Robolectric.buildActivity(GifPlayerActivity.class, intent).setup().get();
        waitFor(() -> activity.gifView.getDrawable() != null);
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertArrayEquals(server.store.images.get("purple"),
                Files.readAllBytes(new File(CacheUtils.getCachePath("purple", 6)).toPath()));
    }
}
