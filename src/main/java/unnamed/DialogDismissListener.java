package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * When the delete-group prompt closes, the close button takes taps again.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final ChannelItemClickListener2 owner;
    final View source;

    DialogDismissListener(ChannelItemClickListener2 owner, View source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any close, by button or back, so the close button never stays blocked.
        source.setTag(Boolean.FALSE);
    }
}
