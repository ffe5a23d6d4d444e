package unnamed;

import android.content.DialogInterface;

/** The update dialog: "install" starts the download, "cancel" closes it. */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    final AppUpdateHandler owner;

    UpdateClickListener(AppUpdateHandler owner) {
        this.owner = owner;
    }

    /**
     * Only the positive button starts the download; cancel and any other button do nothing here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than the positive one leaves the download unstarted.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.startDownload();
        }
    }
}
