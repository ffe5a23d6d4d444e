package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.wellatro.child.HipuApplication;

/**
 * An app offered on the recommendation page; statically, the version and distribution channel of
 * this app.
 */
public class AppInfo {
    public String name;
    public String description;
    public String iconUrl;
    /** The recommended app's package, and where its APK is downloaded. */
    public String packageName;
    public String downloadUrl;

    /**
     * The version name of this app; "" when it cannot be read.
     */
    public static String getClientVersion() {
        Context context = HipuApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without a version name gives null; callers always get a string.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The distribution channel this build was published through (manifest meta-data
     * UMENG_CHANNEL); null when the manifest names none.
     */
    public static String getDistribution() {
        Context context = HipuApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // A channel written as digits in the manifest comes back from the Bundle as a
                // number, so toString() is used rather than a cast to String.
                return channel != null ? channel.toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        // Only name, description and icon decide equality; the package and download URL do not.
        return same(name, other.name) && same(description, other.description) && same(iconUrl, other.iconUrl);
    }

    @Override
    public int hashCode() {
        // Hashing the name alone stays consistent with equals, since equal apps have equal names.
        return name != null ? name.hashCode() : 0;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
