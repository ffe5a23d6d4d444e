/*
 * Button handler for a push-message dialog: the left button dismisses the dialog and logs a
 * cancel, while the right button opens the message's target screen, cancels its notification and
 * logs a read.
 */
package unnamed;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wellatro.child.ui.navibar.NavibarHomeActivity;

public class PushDialogListener implements DialogActionListener {
  final NavibarHomeActivity activity;
  final PushMessage pushMessage;

  public PushDialogListener(NavibarHomeActivity activity, PushMessage pushMessage) {
    this.activity = activity;
    this.pushMessage = pushMessage;
  }

  @Override
  public void onLeftButtonClick(Dialog dialog) {
    dialog.dismiss();
    Analytics.logEvent("pushDialogCancel");
  }

  @Override
  public void onRightButtonClick(Dialog dialog) {
    Intent intent = PushIntentFactory.createIntent(activity, pushMessage);
    activity.startActivity(intent);
    // The notification id is docId's hash, else pushId's hash, else 0; NotificationManager.cancel
    // only removes a notification posted under that same id.
    int id = 0;
    if (pushMessage.docId != null) {
      id = pushMessage.docId.hashCode();
    } else if (pushMessage.pushId != null) {
      id = pushMessage.pushId.hashCode();
    }
    NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(id);
    dialog.dismiss();
    Analytics.logEvent("pushDialogReadNews");
  }
}
