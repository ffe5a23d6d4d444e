// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): keeps the subscribed topics in
// memory and never delivers a message.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps topics in a process-wide set; unlike Xiaomi's SDK, it contacts no server, so registration
 * and pausing do nothing.
 */
public class MiPushClient {

    private static final Set<String> topics = new LinkedHashSet<String>();

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
        synchronized (topics) {
            topics.clear();
        }
    }

    public static List<String> getAllTopic(Context context) {
        synchronized (topics) {
            return new ArrayList<String>(topics);
        }
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public static void unsubscribe(Context context, String topic, String category) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
