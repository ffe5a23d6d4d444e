/*
 * Applies the time picked in the activity when its dialog is confirmed. The time is stored in the
 * application singleton and in preferences, and shown in the header label. Automatic download is
 * rescheduled only if the value changed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class AutoTimeConfirmListener implements DialogInterface.OnClickListener {
	final OfflineDownloadActivity activity;

	public AutoTimeConfirmListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Compared before the assignment below overwrites it, so confirming an unchanged time
		// skips rescheduling.
		boolean modified = !HipuApplication.getInstance().offlineStartTime.equals(activity.autoDownloadTime);
		
		HipuApplication.getInstance().offlineStartTime = activity.autoDownloadTime;
		
		PrefUtil.putString("offline_start_time", activity.autoDownloadTime);
		
		// Update UI
		if (activity.headerView != null) {
			TextView time = (TextView) activity.headerView.findViewById(R.id.txtAutoTime);
			time.setText(activity.autoDownloadTime);
		}
		
		if (modified) {
			activity.rescheduleAutoDownload();
		}
	}
}
