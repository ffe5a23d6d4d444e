package unnamed;

import android.view.View;

/**
 * Highlights the underline of the new password field while it has the focus.
 */
class PasswordFocusListener2 implements View.OnFocusChangeListener {
    final ResetPasswordChangeFragment fragment;

    PasswordFocusListener2(ResetPasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This runs both on gaining and on losing focus, so the underline returns to normal.
        fragment.setUnderlineColors(fragment.passwordLines, hasFocus);
    }
}
