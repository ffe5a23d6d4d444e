/*
 * Handles the login result for the normal login screen. A failure, or a missing login helper,
 * hides the progress bar and sets RESULT_CANCELED without finishing. On success it compares user
 * ids, marks an OK result, shares, resets the device id and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.ui.guide.NormalLoginActivity;

public class NormalLoginListener implements BindCallback {
    final NormalLoginActivity activity;

    public NormalLoginListener(final NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(final int n) {
        // A missing login helper counts as failure, even when the result is 0.
        if (NormalLoginActivity.getLoginHelper(this.activity) == null || n != 0) {
            NormalLoginActivity.getProgressBar(this.activity).setVisibility(View.GONE);
            // Code -2 fails silently, with no toast.
            if (n != -2) {
                ToastUtil.showToast(R.string.operation_fail, false);
            }
            this.activity.setResult(Activity.RESULT_CANCELED);
            return;
        }
        final UserInfo userInfo = AppState.getInstance().getUserInfo();
        // A user id different from the activity's initial account means another account logged in:
        // the change is signalled and the OK result carries an "AccountChanged" extra.
        if (NormalLoginActivity.getInitialAccount(this.activity).userId != userInfo.userId) {
            UserInfo.onAccountChanged();

            final Intent intent = new Intent();
            intent.putExtra("AccountChanged", true);
            this.activity.setResult(Activity.RESULT_OK, intent);
        } else {
            this.activity.setResult(Activity.RESULT_OK);
        }
        NormalLoginActivity.shareAfterLogin(this.activity);
        DeviceIdUtil.resetDeviceId();
        this.activity.finish();
    }
}
