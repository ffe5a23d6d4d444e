package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SplashScreenManager {

    public static String TAG = "SplashScreen";

    private static String latestTimestampKey = "latest_splash_timestamp";
    private static String needDownloadKey = "need_image_download";

    /**
     * Only the first stored config is ever considered. On a new day the show count is reset and
     * the config is returned. On the same day the count must be below maxShowCount and more than
     * showInterval ms must have passed since the last show. Example: with showInterval 600000 and
     * the last show 300000 ms ago, 300000<=600000, so EMPTY is returned.
     */
    public static SplashConfig getSplashToShow(Context context) {
        SplashConfig[] splashes = CommentLikeStore.getSplashConfigs();

        Logger2.info(TAG, "*** Found splash configs count:" + splashes.length);

        SplashConfig emptySplash = SplashConfig.EMPTY;

        if (splashes.length <= 0) {
            return emptySplash;
        }

        SplashConfig firstSplash = splashes[0];

        // EMPTY is compared by identity, so only that exact instance matches.
        if (SplashConfig.EMPTY == firstSplash) {
            return emptySplash;
        }

        if (!hasLocalImage(firstSplash)) {
            Logger2.warn(TAG, "Local image exists in db but it is not found on disk. Download file again.");
            // The path is cleared in the store and the need-download flag set, so a later
            // downloadSplashImagesIfNecessary call starts downloading again.
            firstSplash.imagePath = null;
            CommentLikeStore.updateSplashConfig(firstSplash);
            markNeedToDownloadImage(true);
            return emptySplash;
        }

        long lastShowTime = PrefUtil.getLong("ad_splash_screen_last_show_time");

        long now = System.currentTimeMillis();
        if (!TimeUtil.isSameDay(lastShowTime, now)) {
            // recordSplashShown increments the count afterwards, so the first show of a day leaves
            // it at 1.
            PrefUtil.putInt("ad_splash_screen_show_count", 0);
            return firstSplash;
        } else {
            int count = PrefUtil.getInt("ad_splash_screen_show_count");
            if (count >= firstSplash.maxShowCount) {
                String detail = count + ">=" + firstSplash.maxShowCount;
                Logger2.error(TAG, "Exceed max show count: " + detail);
                showDebugToast(R.string.debug_msg_splash_exceed_show_count, detail);
                return emptySplash;
            }

            if (now - lastShowTime <= firstSplash.showInterval) {
                String detail = (now - lastShowTime) + "<=" + firstSplash.showInterval;
                Logger2.error(TAG, "Exceed show interval: " + detail);
                showDebugToast(R.string.debug_msg_splash_exceed_show_interval, detail);
                return emptySplash;
            }
        }

        return firstSplash;
    }

    /**
     * Downloads start only while the flag set by updateSplashConfigs or getSplashToShow is still
     * on; SplashImageQueue clears it after the last image.
     */
    public static void downloadSplashImagesIfNecessary() {
        Logger2.debug(TAG, "downloadSplashImagesIfNecessary");
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getBaseContext().getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE);
        boolean needToDownload = sharedPreferences.getBoolean(needDownloadKey, false);

        if (needToDownload) {
            downloadImagesOneByOne();
        }
    }

    /**
     * Requests fresh splash configs; the request class depends on
     * PushConfig.useSplashConfigRequest, and both kinds get the same callback and range.
     */
    public static void checkAndUpdateSplashScreens(int adSource, int adPreload) {
        Logger2.debug(TAG, "checkAndUpdateSplashScreens");
        SplashConfigCallback configCallback = new SplashConfigCallback();

        BaseRequestTask task;
        if (PushConfig.useSplashConfigRequest) {
            task = new SplashConfigRequest(configCallback);
        } else {
            task = new BaseRequestTask(configCallback);
        }

        task.setRange(adSource, adPreload);
        task.dispatch();
    }

    /**
     * The toast appears only when isProductionServer() is false, and any failure while showing it
     * is ignored.
     */
    private static void showDebugToast(int msg, String detail) {
        if (!HipuApplication.getInstance().isProductionServer()) {
            try {
                Context context = HipuApplication.getInstance().getApplicationContext();
                Toast.makeText(context, context.getResources().getString(msg) + detail, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the map values, which are file paths, are used. Failed deletes are logged and
     * exceptions ignored, so one bad path does not stop the rest.
     */
    private static void deleteFiles(Map<String, String> needDeletedPictures) {
        // delete image files that are not in the latest splash configs.
        for (Map.Entry<String, String> entry : needDeletedPictures.entrySet()) {
            String fileName = entry.getValue();
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    File file = new File(fileName);
                    if (!file.delete()) {
                        Logger2.warn(TAG, "File " + fileName + " not found.");
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before this returns.
     */
    public static void markNeedToDownloadImage(boolean needToDownload) {
        Logger2.debug(TAG, "markNeedToDownloadImage:" + needToDownload);
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getBaseContext().getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(needDownloadKey, needToDownload);
        editor.commit();
    }

    /**
     * Returns commit's result, which is true when the value was written.
     */
    public static boolean setLatestTimestamp(long timestamp) {
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getBaseContext().getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(latestTimestampKey, timestamp);
        return editor.commit();
    }

    /**
     * A config whose image is not downloaded yet (null imagePath) has none.
     */
    private static boolean hasLocalImage(SplashConfig config) {
        return config.imagePath != null && new File(config.imagePath).exists();
    }

    /**
     * Any exception while building or checking the file counts as the file not existing.
     */
    private static boolean fileExists(String fileName) {
        try {
            File file = new File(fileName);
            return file.exists();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static long getLatestTimestamp() {
        SharedPreferences sharedPreferences = HipuApplication.getInstance().getBaseContext().getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(latestTimestampKey, 0);
    }

    /**
     * The order matters: old image paths are collected from the store before it is cleared, so
     * each new config with a matching key can reuse its file. Example: if old configs had keys a
     * and b and the new list has b and c, b keeps its file if it still exists, a's file is deleted
     * and c starts with no path. Configs without a key are not saved.
     */
    static void updateSplashConfigs(SplashConfig[] splashes) {
        // find all non-empty images to avoid re-downloading when configs are updated.
        HashMap<String, String> allNonEmptyImages = new HashMap<String, String>();

        updateLatestTimestamp(splashes);

        CommentLikeStore.fillImagePaths(allNonEmptyImages);

        CommentLikeStore.clearSplashConfigs();

        for (SplashConfig config : splashes) {

            if (TextUtils.isEmpty(config.key)) {
                continue;
            }

            String key = config.key;
            if (allNonEmptyImages.containsKey(key)) {
                String fileName = allNonEmptyImages.get(key);
                if (fileExists(fileName)) {
                    // set path manually
                    config.imagePath = fileName;
                    // and remove
                    allNonEmptyImages.remove(key);
                }
            }

            CommentLikeStore.saveSplashConfig(config);
            if (!HipuApplication.getInstance().isProductionServer()) {
                showDebugToast(R.string.debug_msg_splash_show_debug_message, String.valueOf(config.adId));
            }
        }

        // delete image files that are not in the latest splash configs.
        deleteFiles(allNonEmptyImages);
        markNeedToDownloadImage(true);
        // start downloading image.
        downloadImagesOneByOne();
    }

    /**
     * Called after a splash is shown; the count and time it stores feed the same-day checks in
     * getSplashToShow.
     */
    public static void recordSplashShown() {

        int count = PrefUtil.getInt("ad_splash_screen_show_count");
        PrefUtil.putInt("ad_splash_screen_show_count", ++count);
        PrefUtil.putLong("ad_splash_screen_last_show_time", System.currentTimeMillis());
    }

    /**
     * Stores the largest config id as the latest timestamp and only ever moves it forward; an
     * empty array leaves max at -1 and changes nothing.
     */
    private static void updateLatestTimestamp(SplashConfig[] splashes) {
        long latest = getLatestTimestamp();
        long max = -1;
        for (SplashConfig splash : splashes) {
            if (splash.id > max) {
                max = splash.id;
            }
        }

        if (max > latest) {
            setLatestTimestamp(max);
        }
    }

    /**
     * Fetches configs still waiting for images. With none, it clears the flag; otherwise it starts
     * the first download, and SplashImageQueue chains the rest.
     */
    private static void downloadImagesOneByOne() {
        Logger2.debug(TAG, "downloadImagesOnByOne");
        SplashConfig[] configs = CommentLikeStore.getPendingSplashConfigs();
        if (configs == null || configs.length <= 0) {
            markNeedToDownloadImage(false);
            return;
        }

        SplashImageQueue callback = new SplashImageQueue(configs);
        SplashImageDownloader downloader = new SplashImageDownloader(configs[0], callback);
        downloader.start();
    }
}
