/*
 * After construction exactly one of movie and firstFrame is set, and the size and drawing methods
 * rely on that. draw picks the Movie frame from the time since start, modulo the duration, and
 * scales it to the bounds. While running it asks to be drawn again, which drives the animation.
 * stop only clears the flag, so the next draw shows frame zero and requests no further redraw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

/**
 * A GIF file as a drawable, decoded with the platform's classes: played with android.graphics.Movie
 * while running, or its first frame (BitmapFactory) where the platform gives no Movie.
 */
public class GifDrawableLite extends Drawable implements Animatable {

    private final Movie movie;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running;

    public GifDrawableLite(String path) throws IOException {
        Movie decoded = null;
        try {
            decoded = Movie.decodeFile(path);
        } catch (RuntimeException e) {
            decoded = null;
        }
        // A Movie that decodes with zero width counts as a failure, and the file is then read as a
        // plain bitmap.
        movie = decoded != null && decoded.width() > 0 ? decoded : null;
        firstFrame = movie == null ? BitmapFactory.decodeFile(path) : null;
        if (movie == null && firstFrame == null) {
            // A file that neither decoder reads throws here, so no instance exists without
            // something to draw.
            throw new IOException("not a GIF: " + path);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // firstFrame is never null when movie is null; the constructor guarantees this.
        return movie != null ? movie.width() : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : firstFrame.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, b, paint);
            return;
        }
        int duration = movie.duration();
        // With a duration of 1000 ms and a start 2500 ms ago, the time is 500. When stopped, or
        // when the duration is zero, frame zero is shown.
        movie.setTime(duration > 0 && running ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        canvas.save();
        canvas.translate(b.left, b.top);
        // Width and height are scaled separately, so the aspect ratio is not kept: a 100x50 movie
        // in 200x200 bounds is scaled by 2 and 4.
        canvas.scale((float) b.width() / movie.width(), (float) b.height() / movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && duration > 0) {
            // Asking for the next draw here is the animation loop; when stopped, drawing stops
            // after this frame.
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // Playback restarts from the first frame on each start; a start while already running
            // is ignored.
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
