/*
 * Handles the two buttons of the role picker's dialog. The left button dismisses the dialog and
 * stays, logging "selectRoleContinue". The right button dismisses it and finishes the activity,
 * logging "selectRoleGiveUp".
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.child.ui.guide.PickChannelByRoleActivity;

public class RoleGiveUpDialogListener implements DialogActionListener {
    final PickChannelByRoleActivity activity;

    public RoleGiveUpDialogListener(final PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick(final Dialog dialog) {
        dialog.dismiss();
        Analytics.logEvent("selectRoleContinue");
    }

    @Override
    public void onRightButtonClick(final Dialog dialog) {
        // The dialog is dismissed before finish, while its activity still exists.
        dialog.dismiss();
        this.activity.finish();
        Analytics.logEvent("selectRoleGiveUp");
    }
}
