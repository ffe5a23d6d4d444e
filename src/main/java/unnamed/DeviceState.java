/*
 * A lazily created singleton over the "device_state" preferences. Setters write with apply(), so
 * the disk write is asynchronous, but later reads in the process see the new value at once. Id
 * getters default to "0" and counts default to 0. isFirstLaunch reads PrefUtil rather than this
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

/**
 * Counters that the open-app log reply brings (client update, activity, messages, feedback);
 * they drive the red dots. Kept in the SharedPreferences file "device_state".
 */
public class DeviceState {

    private static DeviceState instance;
    private final SharedPreferences prefs;
    private int state = 0;

    private DeviceState() {
        prefs = HipuApplication.getInstance().getSharedPreferences("device_state", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot both create an
     * instance. The constructor needs HipuApplication.getInstance() to be available already.
     */
    public static synchronized DeviceState getInstance() {
        if (instance == null) {
            instance = new DeviceState();
        }
        return instance;
    }

    public String getCv() {
        return AppInfo.getClientVersion();
    }

    public String getUmid() {
        return prefs.getString("umid", "0");
    }

    public String getSmid() {
        return prefs.getString("smid", "0");
    }

    public String getAid() {
        return prefs.getString("aid", "0");
    }

    public String getFid() {
        return prefs.getString("fid", "0");
    }

    public void setClientFlag(boolean hasUpdate) {
        prefs.edit().putBoolean("client_flag", hasUpdate).apply();
    }

    /**
     * The count and the name go into one edit, so they are committed together.
     */
    public void setActivity(int num, String name) {
        prefs.edit().putInt("activity_count", num).putString("activity_name", name).apply();
    }

    public void setMessageCount(int count) {
        prefs.edit().putInt("message_count", count).apply();
    }

    public void setFeedbackCount(int count) {
        prefs.edit().putInt("feedback_count", count).apply();
    }

    int getFeedbackCount() {
        return prefs.getInt("feedback_count", 0);
    }

    /** 0 = the message screen is not shown. */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isFirstLaunch() {
        return PrefUtil.getBoolean("firstLaunch", true);
    }

    public boolean hasProfileRedDot() {
        // True if any of the three counts is positive or a client update is flagged. For example,
        // activity 0, messages 2 and feedback 0 give true.
        return getActivityCount() > 0 || getMessageCount() > 0 || getFeedbackCount() > 0
                || prefs.getBoolean("client_flag", false);
    }

    public int getActivityCount() {
        return prefs.getInt("activity_count", 0);
    }

    /**
     * Writes only the count and leaves activity_name as setActivity last stored it.
     */
    public void setActivityCount(int count) {
        prefs.edit().putInt("activity_count", count).apply();
    }

    public int getMessageCount() {
        return prefs.getInt("message_count", 0);
    }

    public String getActivityName() {
        return prefs.getString("activity_name", "");
    }
}
