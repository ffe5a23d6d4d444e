/*
 * Handles the server reply to a password change. It logs an analytics event named with the reply
 * code or failure number. Then, only while the fragment is still attached, it re-enables the form
 * and either reports success to the host or shows an error toast.
 */
package unnamed;

import com.beibei.zaojiao.cn.R;

class ChangePasswordCallback implements ApiCallback2 {
    final SubmitClickListener clickListener;

    ChangePasswordCallback(SubmitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(int code) {
        // Success here only means a reply arrived. For example, code 220 logs
        // Mobile_ResetPassword_change_Success_220 and then shows the wrong-code toast.
        Analytics.logEvent(String.format("Mobile_ResetPassword_change_Success_%d",code));
        // onDetach swaps the no-op listener back in, so this guard skips all view work once the
        // fragment has left its activity.
        if (clickListener.fragment.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            clickListener.fragment.setFieldsEnabled(true);
            if (code == 0) {	// ok
                ToastUtil.showToast(clickListener.fragment.getString(R.string.reset_password_success), false);
                clickListener.fragment.listener.onResetResult(true, clickListener.fragment.mobile);
            } else {
                // Any nonzero code goes to showChangeError, which maps it to a specific or generic
                // toast.
                clickListener.fragment.showChangeError(code);
            }
        }
    }

    @Override
    public void onFailure(int error) {
        Analytics.logEvent(String.format("Mobile_ResetPassword_change_Failed_%d",error));
        if (clickListener.fragment.listener != ResetPasswordChangeFragment.NO_OP_LISTENER) {
            clickListener.fragment.setFieldsEnabled(true);
            clickListener.fragment.handleError(error);
        }
    }
}
