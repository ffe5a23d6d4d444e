/*
 * Runs when a splash image download succeeds. It stores the file path on the config and saves it,
 * shows a debug toast when not on the production server, and then tells the queue to move on.
 */
package unnamed;

import com.android.volley.Response;
import android.content.Context;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

class SplashDownloadCallback implements Response.Listener<Void> {

    final SplashImageDownloader downloader;
    final String imagePath;

    SplashDownloadCallback(SplashImageDownloader downloader, String imagePath) {
        this.downloader = downloader;
        this.imagePath = imagePath;
    }

    @Override
    public void onResponse(Void response) {
        downloader.splashConfig.imagePath = imagePath;

        // If saving fails, the method returns before calling onNext, so the remaining images in
        // this batch are not downloaded in this pass.
        boolean ok = CommentLikeStore.updateSplashConfig(downloader.splashConfig);

        if (!ok) {
            return;
        }

        if (!HipuApplication.getInstance().isProductionServer()) {
            try {
                Context context = HipuApplication.getInstance().getApplicationContext();
                Toast.makeText(context,
                        context.getResources().getString(R.string.debug_msg_download_splash_complete, "aid=" + downloader.splashConfig.adId + ", from:" + downloader.splashConfig.source),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Logger2.warn(SplashScreenManager.TAG, "Cannot show toast.");
            }

        }
        // callback is the SplashImageQueue that chains the next download.
        if (downloader.callback != null) {
            downloader.callback.onNext();
        }
    }
}
