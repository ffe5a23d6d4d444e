/*
 * Confirms sign-out from a dialog. It signs the user off through the profile page, dismisses the
 * dialog, and then finishes the profile activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.settings.ProfilePageActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ProfilePageActivity activity;

    public ExitConfirmListener(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        ProfilePageActivity.signOffFrom(this.activity);
        dialog.dismiss();
        // The dialog is dismissed before finish so that it does not outlive the activity's window.
        this.activity.finish();
    }
}
