/*
 * Receives the end of a password reset request: clears the activity's loading state, then toasts
 * success only when the task succeeded and the API returned code 0.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.settings.LoginActivity;

public class PasswordResetCallback implements RequestCallback2 {
  final LoginActivity activity;

  public PasswordResetCallback(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTaskStarted(BaseTask task) {
    // NO-OP
  }

  @Override
  public void onTaskFinished(BaseTask task) {
    LoginActivity.setLoading(activity, false);
    // Other task types only clear the loading state; no toast is shown.
    if (task instanceof ResetPasswordTask) {
      ResetPasswordTask resetTask = (ResetPasswordTask) task;
      if (!resetTask.getResult().isSuccess() || resetTask.getApiResult().getCode() != 0) {
        ToastUtil.showToast(R.string.reset_passwd_failed, true);
      } else {
        ToastUtil.showToast(R.string.reset_passwd_success, true);
      }
    }
  }

  @Override
  public void onCancel() {
    // NO-OP
  }
}
