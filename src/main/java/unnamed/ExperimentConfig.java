/*
 * A lazily created singleton over the "experiment_config" preferences file. It exposes stored
 * experiment values: bucket id, smart prefetch flag and manual-close flag. It can dispatch a
 * refresh request whose callback is an ExperimentListener holding this instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.child.HipuApplication;

public class ExperimentConfig {

  /**
   * volatile with double-checked locking in getInstance ensures only one instance is built and
   * that other threads see it fully constructed.
   */
  private volatile static ExperimentConfig instance;
  private int cachedBucket = -1;
  SharedPreferences prefs;
  private RequestCallback2 updateListener = new ExperimentListener(this);
  final static String TAG = ExperimentConfig.class.getSimpleName();

  private ExperimentConfig() {
    // load config in xml
    Context context = HipuApplication.getInstance();
    prefs = context.getSharedPreferences("experiment_config", Context.MODE_PRIVATE);
  }

  public static ExperimentConfig getInstance() {
    if (instance == null) {
      synchronized (ExperimentConfig.class) {
        if (instance == null) {
          instance = new ExperimentConfig();
        }
      }
    }

    return instance;
  }

  public void setManualClose(boolean isManualClose) {
    // Writes synchronously on the calling thread.
    prefs.edit().putBoolean("maa_manual_close", isManualClose).commit();
  }

  public int getBucketId() {
    // Returns 0 when no bucket has been stored.
    return prefs.getInt("bucket_id", 0);
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean isSmartPrefetchEnabled() {
    // Only a stored value of exactly 1 enables prefetch. A missing key defaults to 0, meaning off.
    return (prefs.getInt("smart_prefetch", 0) == 1);
  }

  public void checkUpdate() {
    // Each call dispatches a new request.
    new AbTestRequest(updateListener).dispatch();
  }

  public boolean isManualClose() {
    return prefs.getBoolean("maa_manual_close", false);
  }

  public void updateIfEnabled() {
    // The update runs unless the ABTEST_UPDATE flag is explicitly false. An unset flag defaults to
    // true.
    if (FeatureConfig.getFlag(CacheFlagKey.ABTEST_UPDATE, true)) {
      checkUpdate();
    }
  }
}
