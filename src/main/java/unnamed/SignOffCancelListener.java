/*
 * Negative-button handler of the settings screen's sign-off dialog; it only dismisses the dialog,
 * so no account data changes.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Sign-off declined: only the dialog closes.
 */
class SignOffCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SignOffCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
