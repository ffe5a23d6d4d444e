/*
 * Counts down the resend-code delay for ResetPasswordChangeFragment. Each tick shows the whole
 * seconds left on the resend button, and the button is re-enabled when time runs out. Every update
 * is skipped once the fragment has detached.
 */
package unnamed;

import android.os.CountDownTimer;

import com.beibei.zaojiao.cn.R;

class ChangePasswordTimer extends CountDownTimer {
    final ResetPasswordChangeFragment fragment;

    ChangePasswordTimer(ResetPasswordChangeFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if (fragment.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_code));
            fragment.resendButton.setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            // Integer division truncates, so 29,999 ms left shows as 29.
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_code) + " " + Long.toString(millisUntilFinished/1000));
        }
    }
}
