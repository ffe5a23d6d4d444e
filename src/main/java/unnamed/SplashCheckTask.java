package unnamed;

import android.content.Context;
import android.content.Intent;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.HipuService;

import java.util.TimerTask;

/**
 * Timer task that starts HipuService with service_type 30 once, when splashCheckState is still 0.
 */
class SplashCheckTask extends TimerTask {
	final AppOpenLogRequest owner;
	SplashCheckTask(AppOpenLogRequest owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		// splashCheckState may have been set back to 1 during the 5 second delay; then the service is not
		// started.
		if (HipuApplication.getInstance().splashCheckState == 0){
			// Notes: start HipuService for the splash check
			Context context = HipuApplication.getInstance().getBaseContext();
			Intent t = new Intent(HipuApplication.getInstance().getBaseContext(), HipuService.class);
			t.putExtra("service_type", 30);
			context.startService(t);
			// Setting splashCheckState to 1 lets the next open log schedule another check.
			HipuApplication.getInstance().splashCheckState = 1;
		}		
	}
}
