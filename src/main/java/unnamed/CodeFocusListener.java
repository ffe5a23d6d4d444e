package unnamed;

import android.view.View;

/**
 * Highlights the underline of the code field while it has the focus.
 */
class CodeFocusListener implements View.OnFocusChangeListener {
    final ResetPasswordChangeFragment fragment;

    CodeFocusListener(ResetPasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The same call runs on gain and loss; hasFocus picks the colour.
        fragment.setUnderlineColors(fragment.codeLines, hasFocus);
    }
}
