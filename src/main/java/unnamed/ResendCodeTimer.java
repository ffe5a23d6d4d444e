/*
 * Counts down the resend delay for MobileRegisterCodeFragment. Each tick shows the whole seconds
 * left on the resend button, and the button is re-enabled when the countdown finishes. Every
 * update is skipped once the fragment has detached.
 */
package unnamed;

import android.os.CountDownTimer;

import com.beibei.zaojiao.cn.R;

class ResendCodeTimer extends CountDownTimer {
    final MobileRegisterCodeFragment fragment;

    ResendCodeTimer(MobileRegisterCodeFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if (fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_code));
            fragment.resendButton.setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.listener != MobileRegisterCodeFragment.NO_OP_LISTENER) {
            // Integer division truncates, so 9,800 ms left shows as 9.
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_code) + " " + Long.toString(millisUntilFinished/1000));
        }
    }
}
