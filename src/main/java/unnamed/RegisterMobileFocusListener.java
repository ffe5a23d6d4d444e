package unnamed;

import android.view.View;

/**
 * Highlights the underline of the mobile field while it has the focus.
 */
class RegisterMobileFocusListener implements View.OnFocusChangeListener {
    final MobileRegisterFragment fragment;

    RegisterMobileFocusListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Called on gaining and on losing focus, so the underline returns to normal when focus
        // leaves.
        fragment.setLinesSelected(fragment.mobileLinesContainer, hasFocus);
    }
}
