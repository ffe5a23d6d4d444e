// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.MiStatInterface): accepts the calls,
// uploads nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    /**
     * No statistics service is reached, so no device id is assigned.
     */
    public static String getDeviceID(Context context) {
        return "";
    }

    public static void recordCountEvent(String category, String key) {
    }
}
