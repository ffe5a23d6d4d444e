/*
 * Dialog button handler that calls the activity's toggleDownload and then dismisses the dialog;
 * what toggling does is left to the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
	final OfflineDownloadActivity activity;

	public DialogCancelListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.toggleDownload();
		dialog.dismiss();
	}
}
