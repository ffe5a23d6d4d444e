/*
 * Requests a new registration code. It first disables the resend button and shows an in-progress
 * label, then sends the request with a ResendCallback.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.child.HipuApplication;

class ResendClickListener implements View.OnClickListener {
    final MobileRegisterCodeFragment fragment;

    ResendClickListener(MobileRegisterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled until the callback restarts the countdown and its onFinish
        // enables it.
        fragment.resendButton.setEnabled(false);
        fragment.resendButton.setText("重新发送中");
        Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCode",MobileRegisterCodeFragment.TAG);
        ContentValues values = new ContentValues();
        AccountApi.sendRegisterCode(fragment.mobile, new ResendCallback(this, values));
    }
}
