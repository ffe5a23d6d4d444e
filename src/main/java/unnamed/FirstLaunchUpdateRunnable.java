/*
 * Runs one update check when this is the first launch or the cached CHECK_UPDATE flag is set, then
 * clears both markers so later runs skip it.
 */
package unnamed;

import com.wellatro.child.ui.navibar.NavibarHomeActivity;

public class FirstLaunchUpdateRunnable implements Runnable {
  final NavibarHomeActivity activity;

  public FirstLaunchUpdateRunnable(NavibarHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Defaults to true, so a missing preference counts as a first launch.
    boolean firstLaunch = PrefUtil.getBoolean("firstLaunch", Boolean.valueOf(true));
    if (FeatureConfig.getFlag(CacheFlagKey.CHECK_UPDATE, false) || firstLaunch) {
      PrefUtil.putBoolean("firstLaunch", false);
      new AppUpdateHandler(activity, null, false).checkUpdate();
      FeatureConfig.clearFlag(CacheFlagKey.CHECK_UPDATE);
    }
  }
}
