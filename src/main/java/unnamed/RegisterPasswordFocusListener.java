package unnamed;

import android.view.View;

/**
 * Highlights the underline of the password field while it has the focus.
 */
class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
    final MobileRegisterFragment fragment;

    RegisterPasswordFocusListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Called on gaining and on losing focus, so the underline returns to normal when focus
        // leaves.
        fragment.setLinesSelected(fragment.passwordLinesContainer, hasFocus);
    }
}
