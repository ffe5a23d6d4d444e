package unnamed;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Before a V4 header page is drawn, fits the image into its reference strip: scaled to the strip's
 * width and showing the image's bottom part, behind the page's title.
 */
public class HeaderV4PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final HeaderV4PagerAdapter adapter;
    final ImageView refView;

    public HeaderV4PreDrawListener(HeaderV4PagerAdapter adapter, ImageView refView) {
        this.adapter = adapter;
        this.refView = refView;
    }

    @Override
    public boolean onPreDraw() {
        Drawable d = refView.getDrawable();
        int width = refView.getWidth();
        if (d == null || width == 0 || d.getIntrinsicWidth() <= 0) {
            return true;
        }
        refView.getViewTreeObserver().removeOnPreDrawListener(this);
        float scale = (float) width / d.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, refView.getHeight() - d.getIntrinsicHeight() * scale);
        refView.setScaleType(ImageView.ScaleType.MATRIX);
        refView.setImageMatrix(matrix);
        return true;
    }
}
