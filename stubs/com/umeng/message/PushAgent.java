// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): accepts its settings, never delivers a message.
package com.umeng.message;

import android.content.Context;

/**
 * Stores its handlers but, unlike the Umeng SDK, never registers the device or calls them.
 */
public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void enable() {
    }

    public void disable() {
    }
}
