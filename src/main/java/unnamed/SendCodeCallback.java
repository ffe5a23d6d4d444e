/*
 * Reports the outcome of sending a reset code. It adds result and code or reason entries to the
 * ContentValues it was given and logs a sendVerifyCodeResult event. Unless the fragment's listener
 * is the NO_OP_LISTENER sentinel, it also starts the resend timer and shows an error for the
 * returned code or status.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.child.HipuApplication;

class SendCodeCallback implements ApiCallback2 {
    final SendCodeClickListener outer;
    final ContentValues values;

    SendCodeCallback(SendCodeClickListener outer, ContentValues values) {
        this.outer = outer;
        this.values = values;
    }

    @Override
    public void onSuccess(int errCode) {
        // The ContentValues is created fresh for each click, so the logged values describe only
        // this one send.
        values.put("result", "0");
        values.put("code", Integer.toString(errCode));

        Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCodeResult",
                ResetPasswordChangeFragment.TAG, values);

        // The listener is compared by reference with NO_OP_LISTENER; when they match, the timer
        // and error display are skipped.
        if (outer.owner.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            outer.owner.resendTimer.start();
            outer.owner.showResetError(errCode);
        }
    }

    @Override
    public void onFailure(int status) {
        values.put("result", "-1");
        values.put("reason", Integer.toString(status));

        Analytics.logEvent(HipuApplication.getInstance(), "sendVerifyCodeResult",
                ResetPasswordChangeFragment.TAG, values);

        if (outer.owner.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            outer.owner.resendTimer.start();
            outer.owner.showNetworkError(status);
        }
    }

}
