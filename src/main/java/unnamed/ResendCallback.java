/*
 * Handles the reply to a resend-code request. It logs the outcome with the analytics map, and if
 * the fragment is still attached it restarts the resend countdown and shows a toast for the
 * result.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.child.HipuApplication;

class ResendCallback implements ApiCallback2{
    final ResendClickListener clickListener;
    final ContentValues values;

    ResendCallback(ResendClickListener clickListener, ContentValues values) {
        this.clickListener = clickListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int code) {
        values.put("result", "0");
        values.put("code", Integer.toString(code));
        Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCodeResult",MobileRegisterCodeFragment.TAG, values);
        if (clickListener.fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            // Restarting the timer on both success and failure means the resend button comes back
            // only after another full interval, through the timer's onFinish.
            clickListener.fragment.resendTimer.start();
            // Receives every reply code, including 0, which shows the code-sent toast.
            clickListener.fragment.showSendCodeError(code);
        }
    }

    @Override
    public void onFailure(int error) {
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        Analytics.logEvent(HipuApplication.getInstance(),"sendVerifyCodeResult",MobileRegisterCodeFragment.TAG, values);
        if (clickListener.fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            clickListener.fragment.resendTimer.start();
            clickListener.fragment.handleError(error);
        }
    }
}
