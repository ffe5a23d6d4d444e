package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellatro.child.HipuApplication;

/**
 * Reports ad events to the server and downloads the apps that ads offer.
 */
public class AdTracker {
    private static final String TAG = "AdTracker";
    private static final String REPORT_API = "contents/ad-report";

    public static Logger2 logger = Logger2.create(TAG, 3);

    /**
     * Reports one event ("view", "click"...) of the ad.
     */
    public static void reportEvent(AdData ad, String event) {
        if (ad == null) {
            return;
        }
        // Each report is a fresh AdReport sent on its own; a null ad sends nothing.
        AdReport report = new AdReport(REPORT_API, null, null) {
        };
        report.addAdParams(ad, event);
        report.dispatch();
    }

    /**
     * Reports a click on the ad together with the time it was made and the URL it opened.
     */
    public static void reportClickTime(AdData ad, long clickTime, String url) {
        if (ad == null) {
            return;
        }
        AdReport report = new AdReport(REPORT_API, null, null) {
        };
        report.addAdParams(ad, "click_time");
        report.config.addParam("time", clickTime);
        // Encoded so that the ad URL's own "?" and "&" cannot split the report's query.
        report.config.addParam("url", Uri.encode(url));
        report.dispatch();
    }

    /**
     * Reports a link followed on the ad's landing page.
     */
    public static void trackLink(AdData ad, long cid, String url) {
        if (ad == null) {
            return;
        }
        AdReport report = new AdReport(REPORT_API, null, null) {
        };
        report.addLandingParams(ad, cid, Uri.encode(url));
        report.dispatch();
    }

    /**
     * The file name of an apk URL without its ".apk"; "app" when the URL has none.
     */
    public static String getApkName(String url) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            String path = Uri.parse(url).getLastPathSegment();
            if (path != null) {
                name = path.endsWith(".apk") ? path.substring(0, path.length() - 4) : path;
            }
        }
        return TextUtils.isEmpty(name) ? "app" : name;
    }

    /**
     * Names the file after the URL that is actually downloaded; the user is not told.
     */
    public static void startDownload(Context context, AdData ad) {
        String name = getApkName(getDownloadUrl(ad));
        startDownload(context, ad, name, name + ".apk", false);
    }

    public static void startDownload(Context context, AdData ad, String title, String fileName) {
        startDownload(context, ad, title, fileName, false);
    }

    /**
     * The download button of a news-list app ad: the app goes to the download manager under its
     * name (else its file's), the user is told, and the download is reported.
     */
    public static void downloadFromList(Context context, AdData ad) {
        if (ad == null) {
            return;
        }
        // A name "Foo" saves "Foo.apk"; without a name, ".../x.apk" saves "x.apk".
        String title = !TextUtils.isEmpty(ad.name) ? ad.name : getApkName(ad.downloadUrl);
        startDownload(context, ad, title, title + ".apk", true);
        reportEvent(ad, "download");
        Analytics.logEvent(context, "adAppDownload", "newsList", String.valueOf(ad.aid));
    }

    /**
     * Hands the ad's app to the system download manager, saved under fileName in Downloads; with
     * notify the user is told that it started. The ad's download URL is used, else its link or URL.
     */
    public static void startDownload(Context context, AdData ad, String title, String fileName, boolean notify) {
        // Nothing happens without a context or without any of the three URLs.
        String url = getDownloadUrl(ad);
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // Marks the finished file as an Android app package.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the shared Downloads folder, not in app storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // HipuService checks the download later and opens the installer once it is done
        HipuApplication.getInstance().schedulePackageCheck(manager.enqueue(request), 60 * 1000);
        Logger2.debug(TAG, "download " + url);
        if (notify) {
            Toast.makeText(context, "开始下载" + title, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Preference is downloadUrl, then link, then url; the result may still be null or empty when
     * all three are.
     */
    private static String getDownloadUrl(AdData ad) {
        if (ad == null) {
            return null;
        }
        if (!TextUtils.isEmpty(ad.downloadUrl)) {
            return ad.downloadUrl;
        }
        return !TextUtils.isEmpty(ad.link) ? ad.link : ad.url;
    }
}
