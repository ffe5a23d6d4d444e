package unnamed;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * The click handler given to the push agent. The app's own notifications (PushMessageHandler)
 * open the doc through their intent, so the push SDK's default click handling is kept.
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    /**
     * Overrides nothing, so every click gets the inherited default handling.
     */
    public PushClickHandler() {
    }
}
