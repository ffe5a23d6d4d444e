package unnamed;

import android.view.View;

/**
 * Sends the code and the new password of the number; the form stays disabled until the answer.
 */
class SubmitClickListener implements View.OnClickListener {
    final ResetPasswordChangeFragment fragment;

    SubmitClickListener(ResetPasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Invalid input sends nothing and leaves the form enabled.
        if (fragment.validateInputs()) {
            // Disabled before sending. ChangePasswordCallback receives this listener when the
            // answer comes.
            fragment.setFieldsEnabled(false);
            AccountApi.resetPassword(fragment.mobile, fragment.code, fragment.password, new ChangePasswordCallback(this));
        }
    }
}
