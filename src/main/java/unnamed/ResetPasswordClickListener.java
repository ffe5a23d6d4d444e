package unnamed;

import android.view.View;

import com.wellatro.child.ui.settings.MobileResetPasswordActivity;

/**
 * Forwards confirm-button clicks to the activity's static confirm handler.
 */
public class ResetPasswordClickListener implements View.OnClickListener {
    final MobileResetPasswordActivity activity;

    public ResetPasswordClickListener(MobileResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobileResetPasswordActivity.onConfirmClicked(this.activity);
    }
}
