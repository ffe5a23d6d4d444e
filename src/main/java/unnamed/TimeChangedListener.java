/*
 * While the time dialog exists, each picker change rewrites the activity's autoDownloadTime as
 * hour:minute and shows it as the dialog title.
 */
package unnamed;

import android.widget.TimePicker;

import com.wellatro.child.ui.offline.OfflineDownloadActivity;

public class TimeChangedListener implements TimePicker.OnTimeChangedListener {
	final OfflineDownloadActivity activity;

	public TimeChangedListener(OfflineDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (null != activity.timeDialog) {
			// The values are read from the view rather than from the callback arguments. %d adds
			// no zero padding, so 9:05 becomes "9:5".
			activity.autoDownloadTime = String.format("%d:%d", view.getCurrentHour(), view.getCurrentMinute());
			activity.timeDialog.setTitle(activity.autoDownloadTime);
		}
	}
}
