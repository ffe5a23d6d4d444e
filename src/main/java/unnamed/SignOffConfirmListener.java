package unnamed;

import android.content.DialogInterface;

/**
 * Sign-off confirmed: the account's data is cleared and the settings rows show the signed-out
 * state.
 */
class SignOffConfirmListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SignOffConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Data is cleared before the labels refresh, so the rows read the signed-out state.
        fragment.clearAccountData();
        fragment.refreshLoginLabels();
    }
}
