/*
 * Queries the platform ConnectivityManager to report whether any network is connected, the active
 * network's type, and a coarse label: "wifi", "2g", "3g", "4g", "na" or "unknown". isWifiAvailable
 * combines the application's loadingImage setting with the active network type.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.wellatro.child.HipuApplication;

public class NetworkUtil {
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();
  }

  /**
   * Wifi wins regardless of subtype. Types other than wifi or mobile give "na". Mobile subtypes
   * map to a generation, and unlisted subtypes fall through to "na".
   */
  private static String networkTypeName(int type, int subTypeId) {
    if (type == ConnectivityManager.TYPE_WIFI)
      return "wifi";
    if (type != ConnectivityManager.TYPE_MOBILE)
      return "na";
    switch (subTypeId) {
      case TelephonyManager.NETWORK_TYPE_CDMA:
        return "2g";
      case TelephonyManager.NETWORK_TYPE_EDGE:
        return "2g";
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return "2g";
      case TelephonyManager.NETWORK_TYPE_UMTS:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_GPRS:
        return "2g";
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_HSPA:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        return "3g";
      case 15: // HSPAP
        return "3g";
      case TelephonyManager.NETWORK_TYPE_LTE:
        return "4g";
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        return "2g";
    }
    return "na";
  }

  /**
   * @return whether some network is connected
   */
  public static boolean isAnyNetworkConnected() {
    // Scans every network rather than only the active one and returns true on the first CONNECTED
    // entry. A null manager or array gives false.
    ConnectivityManager cm = (ConnectivityManager) HipuApplication.getInstance()
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm != null) {
      NetworkInfo[] info = cm.getAllNetworkInfo();
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static int getActiveNetworkType() {
    ConnectivityManager connectionManager = (ConnectivityManager) HipuApplication.getInstance()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns -1 when there is no active network, a value that never matches TYPE_WIFI.
    NetworkInfo info = connectionManager.getActiveNetworkInfo();
    if (info != null) {
      return info.getType();
    }
    return -1;
  }

  /**
   * "unknown" means no active network. "na" means an active network whose type or subtype isn't
   * recognized.
   */
  public static String getNetworkTypeName(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    if (info != null) {
      return networkTypeName(info.getType(), info.getSubtype());
    }
    return "unknown";
  }

  public static boolean isWifiAvailable() {
    // A loadingImage of 0 always gives false and 1 always gives true. Any other value gives true
    // only on wifi, so 2 on mobile data yields false.
    int loadingImageOption = HipuApplication.getInstance().loadingImage;

    if (loadingImageOption != 0) {
      if (loadingImageOption == 1 || NetworkUtil.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    }

    return false;
  }
}
