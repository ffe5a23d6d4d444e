// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): registration that never delivers a message.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    /**
     * No push service is reached, so there is never a client id.
     */
    public String getClientid(Context context) {
        return null;
    }
}
