/*
 * Produces and persists device identifiers: a guest id built from the wifi MAC address (or the
 * IMEI) plus a random suffix, and a push token built from the MAC plus the IMEI or the user id.
 * Both values live in the "guest_name" preferences file under separate keys. The guest id is also
 * held in the static cachedDeviceId. getMacAddress never returns empty and substitutes
 * "10:10:10:10:10:10", which its callers treat as no MAC. resetDeviceId clears the cached and
 * stored guest id, so the next getDeviceId builds a new one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellatro.child.HipuApplication;

import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdUtil {
	private final static String TAG = DeviceIdUtil.class.getSimpleName();
	/**
	 * Shared cache for the guest id. Values of six characters or fewer are treated as absent and
	 * rebuilt.
	 */
	public static String cachedDeviceId = null;
	/*
	 * Returns the stored guest id, or builds a new one from the wifi MAC
	 * address (or the IMEI when no MAC address is available).
	 */
	public static String getDeviceId() {
		// The memory cache is checked first, then preferences. A new id is generated only when
		// both miss.
		if (cachedDeviceId != null && cachedDeviceId.length() > 6) {
			return cachedDeviceId;
		} else {
			cachedDeviceId = readGuestName();
			if (cachedDeviceId != null && cachedDeviceId.length() > 6) {
				return cachedDeviceId;
			}
		}

		String address = getMacAddress();
		// Catches both an empty result and getMacAddress's substitute value.
		if (TextUtils.isEmpty(address) || address.equals("10:10:10:10:10:10")) {
			// take in IMEI instead
			final TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance()
					.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			address = readImei(tm);
			if (address == null) {
				// Without an IMEI, the fixed "1000000" gives the id a base so building still
				// proceeds.
				address = "1000000";
			}
		}

		String mac = address;
		mac = mac.replaceAll(":", "");
		// The time-seeded suffix is 0 to 9999 and is not zero-padded, so its length varies.
		// Example: MAC "AA:BB:CC:DD:EE:FF" with rand 42 gives "HG_aabbccddeeff42".
		Random ran = new Random();
		Date date = new Date();
		ran.setSeed(date.getTime());
		int rand = ran.nextInt(10000);

		String randomStr = mac + String.valueOf(rand);
		cachedDeviceId = "HG_" + randomStr.toLowerCase();
		// The id is persisted so later calls and restarts reuse it instead of drawing a new random
		// suffix.
		saveGuestName(cachedDeviceId);
		return cachedDeviceId;
	}

	/**
	 * If the first read fails, it tries up to three more reads. The first retry is immediate and
	 * the other two follow 100 ms pauses, so the wait is at most 200 ms. An interrupt is printed
	 * and the loop continues. The result is null if every read fails.
	 */
	private static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		String mac = readMacFromWifi(wifi);
		if (!TextUtils.isEmpty(mac)) {
			return mac;
		} else {
			boolean doRefresh = needsWifiRescan(wifi);
			for (int i = 0; i < 3; ++i) {
				if (i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mac = readMacFromWifi(wifi);
				if (!TextUtils.isEmpty(mac)) {
					break;
				}
			}
			if (doRefresh) {
				triggerWifiScan(wifi);
			}
			return mac;
		}
	}

	private static void saveGuestName(String guest) {
		Context context = HipuApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("guest_name",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		edit.putString("guest_name", guest);

		// commit writes synchronously before returning.
		edit.commit();
	}


	private static boolean needsWifiRescan(WifiManager mainWifi) {
		return false;
	}

	public static void resetDeviceId() {
		// Storing null clears the saved value, so readGuestName then returns null and getDeviceId
		// regenerates.
		saveGuestName(null);
		cachedDeviceId = null;
	}

	private static void triggerWifiScan(WifiManager mainWifi) {
	}

	public static boolean isDeviceIdForced() {
		return false;
	}

	private static String readGuestName() {
		Context context = HipuApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("guest_name",
				Context.MODE_PRIVATE);

		return sp.getString("guest_name", null);
	}

	private static void savePushToken(String token) {
		Context context = HipuApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("guest_name",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("push_token", token);

		editor.commit();
	}

	/**
	 * Once a token is stored, it is returned unchanged. getMacAddress never returns empty, so mac
	 * is always non-null here. The substitute MAC is detected before filtering and still becomes
	 * part of the token as "101010101010". Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF",
	 * followed by the IMEI.
	 */
	public static String generatePushToken() {
		String pushToken = readPushToken();

		if(TextUtils.isEmpty(pushToken)) {
			String mac = getMacAddress();
			boolean invalidMac = mac.replaceAll(":", "").equals("101010101010");

			// filter out everything except alphanumeric
			Pattern pattern = Pattern.compile("[^0-9a-zA-Z]");
			Matcher matcher = pattern.matcher(mac);
			mac = matcher.replaceAll("").toUpperCase();

			final TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance()
					.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

			String imei = readImei(tm);

			// without IMEI, fall back to the user id when the MAC address is invalid
			if(TextUtils.isEmpty(imei)) {
				// Without an IMEI the part is "00000000". It is replaced by the eight-digit
				// zero-padded user id only when the MAC is the substitute and the user id is
				// positive, so userId 1234 gives "00001234".
				imei = "00000000";

				if(invalidMac) {
					UserInfo userinfo = AppState.getInstance().getUserInfo();
					if(userinfo != null && userinfo.userId > 0) {
						imei = String.format("%08d", userinfo.userId);
					}
				}
			}

			String token = mac+imei;

			pushToken = "MMPP"+token;

			Logger2.debug(TAG, "pushtoken: "+pushToken);

			savePushToken(pushToken);
		}

		return pushToken;
	}

	private static String readPushToken() {
		Context context = HipuApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("guest_name",
				Context.MODE_PRIVATE);

		return sp.getString("push_token", null);
	}

	/**
	 * Returns null when there is no connection info or its address is empty, so callers only need
	 * an emptiness check.
	 */
	private static String readMacFromWifi(WifiManager wifi) {
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
			return info.getMacAddress();
		} else {
			return null;
		}
	}

	public static String getMacAddress() {
		String mac = getWifiMacAddress(HipuApplication.getInstance());
	       
		if (TextUtils.isEmpty(mac)) {
			return "10:10:10:10:10:10";
		} else {
			return mac;
		}
	}
	
	/* Reading the IMEI needs a privileged permission since Android 10; without it there is none. */
	private static String readImei(TelephonyManager tm) {
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Returns fifteen zeros instead of null or empty when the IMEI can't be read.
	 */
	public static String getImei() {
        final TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance()
        		.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String address = readImei(tm);
        if (TextUtils.isEmpty(address)) {
            address = "000000000000000";
        }
        
        return address;
	}
}
