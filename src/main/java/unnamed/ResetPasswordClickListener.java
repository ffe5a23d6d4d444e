/*
 * Any click on the view it is attached to calls MobileResetPasswordActivity.goBack with the owning
 * activity; the clicked view itself is ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileResetPasswordActivity;

/**
 * Forwards back-button clicks to the activity's static back handler.
 */
public class ResetPasswordClickListener implements View.OnClickListener {
    final MobileResetPasswordActivity activity;

    public ResetPasswordClickListener(MobileResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobileResetPasswordActivity.goBack(this.activity);
    }
}
