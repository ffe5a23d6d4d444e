// Stand-in for the simple-crop-image library's crop screen (eu.janmuller.android.simplecropimage.CropImage):
// decodes the file in extra "image-path", crops its centre to the aspectX:aspectY ratio, scales it to
// outputX x outputY and returns it as the Bitmap extra "data" with RESULT_OK.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class CropImage extends Activity {

    private static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String path = request.getStringExtra(IMAGE_PATH);
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int outputX = request.getIntExtra("outputX", 0);
        int outputY = request.getIntExtra("outputY", 0);
        int aspectX = request.getIntExtra("aspectX", outputX);
        int aspectY = request.getIntExtra("aspectY", outputY);
        // The centre is cut at once; the library shows the picture and lets the user move the crop
        // box first.
        Bitmap cropped = crop(source, aspectX, aspectY);
        if (outputX > 0 && outputY > 0 && request.getBooleanExtra("scale", true)) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        Intent result = new Intent();
        result.putExtra("data", cropped);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The largest centred rectangle of the given aspect ratio; the whole image when no ratio is given.
     */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
