/*
 * Handles the guide's network-usage warning dialog. Declining closes the guide, while agreeing
 * records consent, starts the app's network-dependent services and then continues the guide.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.guide.UserGuideActivity;

public class GuideDialogListener implements DialogActionListener {

	final UserGuideActivity activity;

	public GuideDialogListener(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftButtonClick(Dialog dialog) {
		dialog.dismiss();
		this.activity.finish();
	}

	@Override
	public void onRightButtonClick(Dialog dialog) {
		// The preference keeps the consent across launches, and the two flags below cover the
		// current run.
		PrefUtil.putBoolean("Network_Connection_Warning", true);
		this.activity.networkWarning = false;
		HipuApplication.getInstance().networkWarningAccepted = true;
		HipuApplication.getInstance().registerConnectivityReceiver();
		HipuApplication.getInstance().refreshNetworkConnected();
		HipuApplication.getInstance().scheduleOfflineLogAlarm();
		ExperimentConfig.getInstance().checkUpdate();

		UserGuideActivity.onNetworkAgreed(this.activity);
		dialog.dismiss();
		Analytics.logEvent("network_warning_agree");
	}
}
