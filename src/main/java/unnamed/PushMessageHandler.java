/*
 * Turns a pushed message into a stored pending push, a notification that opens its doc or channel,
 * and an acknowledgement. All of this runs on the looper given to the constructor.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beibei.zaojiao.cn.R;
import com.umeng.message.UmengMessageHandler;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.HipuService;

/**
 * Handles a pushed doc on its looper: keeps it for the home screen's dialog, shows a notification
 * that opens the doc, and acknowledges the push to the server.
 */
public class PushMessageHandler extends UmengMessageHandler {
    private static final String CHANNEL_ID = "push";
    final Handler handler;

    public PushMessageHandler(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Posts the work, so the caller returns at once and the display happens on the handler's
     * thread.
     */
    public void onMessage(final Context context, final PushMessage msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(context, msg);
            }
        });
    }

    void showMessage(Context context, PushMessage msg) {
        // Stored before the notification, so the home screen can find the push even if the
        // notification is never tapped.
        HipuService.setPendingPushMessage(msg);
        AppState.getInstance().hasUnreadPush = true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating one again with the same id does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_news), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The same id is the request code and the notification id, so a second push for the same
        // doc replaces the earlier notification. FLAG_UPDATE_CURRENT swaps in the new extras.
        int id = msg.getNotificationId();
        Intent intent = PushIntentFactory.createIntent(context, msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg.text)
                .setContentIntent(open)
                .setAutoCancel(true);
        // Sound is added only when pushes are not muted. Otherwise no defaults are set.
        if (!HipuApplication.getInstance().mutePushSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        nm.notify(id, builder.build());
        // The server is acknowledged only when the push carries a rid.
        if (!TextUtils.isEmpty(msg.pushId)) {
            new PingRequest(msg.pushId).dispatch();
        }
    }
}
