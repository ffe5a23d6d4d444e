/*
 * Holds one Volley RequestQueue and one ImageLoader for images, created on the first getInstance
 * call. The constructor picks an HTTP stack by platform level, sizes the dispatcher pool at 2 or 3
 * threads, backs the queue with DbImageCache so cached responses are read from and written to the
 * image table, and starts the queue. buildImageUrl rewrites a source URL into a request to the
 * image server, used both here by enqueueImage and by ImageLoader when it makes a request.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import com.wellatro.child.HipuApplication;

public class ImageManager {
    private static volatile ImageManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private ImageManager() {
        HttpStack stack = null;
        Context ctx = HipuApplication.getInstance();
        // Fallback if the package info lookup fails; the user agent is only passed to the
        // HttpClientStack branch.
        String userAgent = "volley/0";
        try {
            String packageName = ctx.getPackageName();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // HurlStack from Gingerbread on, otherwise an HttpClientStack built on AndroidHttpClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        BasicNetwork network = new BasicNetwork(stack);

        // Number of network dispatcher threads the queue runs; high-end devices get one more.
        int pool = 2;
        if (HipuApplication.getInstance().isHighEndDevice()) {
            pool = 3;
        }

        // Started at once, so requests added by any caller begin dispatching without further
        // setup.
        requestQueue = new RequestQueue(DbImageCache.getInstance(), network, pool);
        requestQueue.start();

        imageLoader = new ImageLoader(requestQueue, MainThreadDelivery.getInstance());
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is ever built even with
     * concurrent first calls.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty url or sizeType 5, and the url unchanged when useCDN is set or
     * sizeType is 0; otherwise it builds image.php? followed by format, size, encoded url and
     * network parameters, e.g. sizeType 3 with JPEG gives the JPEG parameter, then 180x120&url=,
     * the encoded url, and &net=wifi on Wi-Fi.
     */
    static public String buildImageUrl(String url, ImageFormat format, int sizeType, boolean useCDN) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (useCDN) {
            return url;
        }

        StringBuilder options = new StringBuilder();
        options.append(ApiConfig.getServerRoot("http://img.example/") + "image.php?");
        // Any format other than WEBP falls back to the JPEG parameter.
        if (sizeType != 0) {
            switch (format) {
                case WEBP: {
                    options.append(ImageFormat.WEBP.queryParam);
                    break;
                }
                default: {
                    options.append(ImageFormat.JPEG.queryParam);
                    break;
                }
            }
        }
        // Size types not listed here add no size segment and go straight to the url parameter.
        switch (sizeType) {
            case 0: //original url
                return url;
            case 1:
                options.append("640x390&");
                break;
            case 2:
                options.append("290x150&");
                break;
            case 3:
                options.append("180x120&");
                break;
            case 4:
                options.append("136x136&");
                break;
            case 5:
                return null;
            case 6:
                options.append("580x000&");
                break;
            case 7:
                options.append("300x000&");
                break;
        }

        options.append("url=");
        options.append(Uri.encode(url));

        options.append("&net=");
        // Every network type other than Wi-Fi is reported as 2g.
        if (HipuApplication.getInstance().getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            options.append("wifi");
        } else {
            options.append("2g");
        }

        return options.toString();
    }

    public void addRequest(Request<?> request) {
        requestQueue.add(request);
    }

    public void cancelRequests(String tag) {
        requestQueue.cancelAll(new TagCanceller(this, tag));
    }

    /**
     * Prefetches into the database cache with no listeners; the key comes from the unmodified url,
     * matching the key ImageLoader.get builds, so a later get with the same url and size type can
     * be served from the cache.
     */
    public void enqueueImage(String url, ImageFormat format, int sizeType, boolean useCDN) {
        final String key = CacheUtils.getCacheKey(url, sizeType);
        url = buildImageUrl(url, format, sizeType, useCDN);
        addRequest(new BitmapDecodeRequest(url, null, 0, 0, Bitmap.Config.RGB_565, null, key));
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
