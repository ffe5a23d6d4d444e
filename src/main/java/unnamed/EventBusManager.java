/*
 * Keeps one process-wide list of subscriber objects and sends each posted event to them on the
 * main thread. post either delivers at once, when already on the main looper, or queues the
 * delivery through a main-looper Handler. deliver copies the list under the lock and then finds
 * the matching handler methods by reflection. A subscriber stays in the list until unregister is
 * called.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: post(event) calls, on the main thread, each registered subscriber's public
 * onEventMainThread(T) whose parameter type accepts the event.
 */
public class EventBusManager {
    private static final String TAG = EventBusManager.class.getSimpleName();
    private static EventBusManager instance;

    private final List<Object> subscribers = new ArrayList<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // The check uses equals, so registering the same object twice still leaves one entry and
        // one call per matching method.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            // From a background thread the delivery is queued, so post returns before any
            // subscriber has run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            // Handlers run on this copy, so a handler that calls register or unregister cannot
            // break the loop below.
            targets = new ArrayList<Object>(subscribers);
        }
        for (Object subscriber : targets) {
            // getMethods also lists inherited public methods, so a subscriber with
            // onEventMainThread(Object) and onEventMainThread(String) gets a String event twice,
            // once through each method.
            for (Method m : subscriber.getClass().getMethods()) {
                if ("onEventMainThread".equals(m.getName()) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        // A failure in one handler is logged here, and delivery goes on to the
                        // remaining methods and subscribers.
                        m.invoke(subscriber, event);
                    } catch (Exception e) {
                        Logger2.error(TAG, "event " + event + " to " + subscriber + ": " + e);
                    }
                }
            }
        }
    }
}
