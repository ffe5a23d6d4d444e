package unnamed;

import android.view.View;

/**
 * The eye icon of a mobile registration or password change form: shows or masks the password.
 */
class ShowPasswordClickListener implements View.OnClickListener {
    /**
     * Each constructor sets one of these two fields. The other stays null.
     */
    private MobileRegisterFragment registerFragment;
    private ResetPasswordChangeFragment changeFragment;

    ShowPasswordClickListener(MobileRegisterFragment fragment) {
        this.registerFragment = fragment;
    }

    ShowPasswordClickListener(ResetPasswordChangeFragment fragment) {
        this.changeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The register fragment takes the click when it is set. Otherwise the change fragment
        // handles it.
        if (registerFragment != null) {
            registerFragment.onShowPwd(v);
        } else {
            changeFragment.onShowPwd(v);
        }
    }
}
