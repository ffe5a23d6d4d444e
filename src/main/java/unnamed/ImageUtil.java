package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap helpers for avatars.
 */
public class ImageUtil {
    /** Largest side, in pixels, of a scaled avatar. */
    private static final int AVATAR_SIZE = 200;

    /**
     * Returns a round avatar cut from the centre square of the bitmap.
     */
    public static Bitmap createAvatarBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, left, top, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * Scales the bitmap down so that its larger side is at most AVATAR_SIZE; smaller bitmaps are
     * returned as they are.
     */
    public static Bitmap scaleBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int larger = Math.max(source.getWidth(), source.getHeight());
        if (larger <= AVATAR_SIZE) {
            return source;
        }
        float scale = (float) AVATAR_SIZE / larger;
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
