/*
 * Dialog button handler whose only action is dismissing the dialog that was clicked, with no
 * change to the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
	final OfflineDownloadActivity activity;

	public DismissDialogListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
