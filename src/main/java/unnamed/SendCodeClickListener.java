/*
 * Starts sending a password reset code. It disables the resend button, shows the resending label,
 * and logs a sendVerifyCode event. It then calls AccountApi.sendResetCode with the fragment's
 * mobile number and a SendCodeCallback that holds a new ContentValues for the result log.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;

class SendCodeClickListener implements View.OnClickListener {
    final ResetPasswordChangeFragment owner;

    SendCodeClickListener(ResetPasswordChangeFragment scope) {
        this.owner = scope;
    }

    @Override
    public void onClick(View view) {
        owner.resendButton.setEnabled(false);
        owner.resendButton.setEnabled(false);
        owner.resendButton.setText(owner.getString(R.string.mobile_resending_code));

        Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCode",
                ResetPasswordChangeFragment.TAG);

        ContentValues extraInfo = new ContentValues();
        AccountApi.sendResetCode(owner.mobile, new SendCodeCallback(this, extraInfo));
    }
}
