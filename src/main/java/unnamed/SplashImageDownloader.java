package unnamed;

import com.wellatro.child.HipuApplication;

import java.io.File;

/**
 * Downloads the image of one splash into the app's "splash" folder; SplashDownloadCallback stores
 * the path and tells the callback. A failed download ends the chain.
 */
public class SplashImageDownloader {
    final SplashConfig splashConfig;
    final SplashImageCallback callback;

    public SplashImageDownloader(SplashConfig splashConfig, SplashImageCallback callback) {
        this.splashConfig = splashConfig;
        this.callback = callback;
    }

    public void start() {
        File dir = new File(HipuApplication.getInstance().getFilesDir(), "splash");
        // If the folder cannot be created, the method returns without calling back, which ends the
        // chain.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger2.warn(SplashScreenManager.TAG, "cannot create " + dir);
            return;
        }
        // Joins id and key hash in hex. For example, id 7 with a key hashing to 255 gives
        // "splash_7_ff". A null key hashes the text "null".
        String name = "splash_" + splashConfig.id + "_" + Integer.toHexString(String.valueOf(splashConfig.key).hashCode());
        String path = new File(dir, name).getPath();
        // The same path goes to the request and to the callback that stores it.
        new ImageFileRequest(splashConfig.imageUrl, new SplashDownloadCallback(this, path), null, path);
    }
}
