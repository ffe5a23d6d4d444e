/*
 * Holds the AppUpdateHandler that showed the dialog and hands control back to it on a click; which
 * button was pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

/** The forced-update dialog's only button starts the download. */
final class ForceUpdateClickListener implements DialogInterface.OnClickListener {
    final AppUpdateHandler owner;

    ForceUpdateClickListener(AppUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDownload();
    }
}
